/*
 * Draws barCount bars along the bottom of the view and keeps moving them to random heights. A
 * ValueAnimator with one float holder per bar runs each step, with an EqualizerUpdateListener
 * attached that gets this view. When the animator ends, its listener posts animationStep again on
 * a private HandlerThread, so the loop continues until the view is hidden or detached. The thread
 * starts at construction, quits on detach and is started anew on re-attach. setVisibility zeroes
 * barHeights, which the steps and draw share, and restarts the loop when the view becomes visible.
 */
package com.mimetec.stalkertv.extensions.views;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Random;

import unnamed.Attributes;
import unnamed.EqualizerUpdateListener;

public class EqualizerView extends View {

    /**
     * barHeights and valueHolders are sized from this value in initAttributes, and draw,
     * setVisibility and animationStep all loop up to barCount over those arrays.
     */
    public int barCount = 4;
    /**
     * The defaults of 6dp spacing and 9dp width are converted to pixels. These initializers run
     * after super(context), so getResources is available.
     */
    private float barSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    private float barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
    private int barColor = 0x70FFFFFF;
    /**
     * This is the share of the available height that every bar always reaches.
     */
    private float heightFraction = 0.4f;
    /**
     * The length of one animation step, in milliseconds.
     */
    private int duration = 200;

    private Paint paint;
    private PropertyValuesHolder[] valueHolders;
    private ValueAnimator animator;
    private Handler handler;
    private boolean detached;
    private Random random = new Random();
    public float[] barHeights;

    public EqualizerView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public EqualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public EqualizerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray attributes = context.obtainStyledAttributes(
                attrs, Attributes.Styleables.EqualizerView, defStyleAttr, defStyleRes);

        barCount = attributes.getInt(2, barCount);
        barSpacing = attributes.getDimension(3, barSpacing);
        barWidth = attributes.getDimension(4, barWidth);
        barColor = attributes.getColor(1, barColor);
        // With base and pbase of 1, a value such as "50%" becomes 0.5.
        heightFraction = attributes.getFraction(5, 1, 1, heightFraction);
        duration = attributes.getInt(0, duration);

        attributes.recycle();

        paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(barColor);

        barHeights = new float[barCount];
        valueHolders = new PropertyValuesHolder[barCount];

        for (int i = 0; i < barCount; ++i) {
            // Each holder is named holder0, holder1 and so on, and starts at 0. animationStep
            // later fills in its from and to values.
            valueHolders[i] = PropertyValuesHolder.ofFloat("holder" + i, 0);
        }

        animator = ValueAnimator.ofPropertyValuesHolder(valueHolders);
        animator.addUpdateListener(new EqualizerUpdateListener(this));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each finished step queues the next one. This chains the loop without a repeat
                // mode.
                if (handler != null) {
                    handler.post(animationStep);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(duration);

        startAnimationThread();
    }

    /**
     * animationStep runs on this thread's looper, so the animator is started there rather than on
     * the UI thread. The loop only starts here if the view is already visible; otherwise
     * setVisibility starts it.
     */
    private void startAnimationThread() {
        HandlerThread thread = new HandlerThread("AnimationThread");
        thread.start();
        handler = new Handler(thread.getLooper());
        if (getVisibility() == VISIBLE) {
            handler.post(animationStep);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Example: with a width of 9px, spacing of 6px and no left padding, bar 2 spans x 30 to 39
        // and grows up from bottomY by barHeights[2].
        int bottomY = getMeasuredHeight() - getPaddingBottom();

        for (int i = 0; i < barCount; ++i) {
            float left = i * barWidth + i * barSpacing + getPaddingLeft();

            canvas.drawRect(left, bottomY - barHeights[i], left + barWidth, bottomY, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Example: 4 bars of 9px with 6px spacing and no padding give 36 + 18 = 54. AT_MOST caps
        // this at the spec size, UNSPECIFIED uses 54, and EXACTLY keeps the spec size.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                width = Math.min(Math.round((barCount * barWidth) + ((barCount - 1) * barSpacing) + getPaddingLeft() + getPaddingRight()), width);
                break;

            case MeasureSpec.UNSPECIFIED:
                width = Math.round((barCount * barWidth) + ((barCount - 1) * barSpacing) + getPaddingLeft() + getPaddingRight());
                break;
        }

        // When not fixed, the height makes the content area as tall as it is wide, plus vertical
        // padding; a width of 54 with no padding gives a height of 54.
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                height = Math.min(height, width - getPaddingLeft() - getPaddingRight() + getPaddingTop() + getPaddingBottom());
                break;

            case MeasureSpec.UNSPECIFIED:
                height = width - getPaddingLeft() - getPaddingRight() + getPaddingTop() + getPaddingBottom();
                break;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again after a detach gets a new animation thread.
        if (detached) {
            detached = false;
            startAnimationThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animation thread ends when the view leaves the window, so it no longer holds the
        // view and its activity.
        detached = true;
        // quitSafely lets messages already due run and then stops the looper. onAttachedToWindow
        // starts a new thread only when this flag was set.
        handler.removeCallbacks(animationStep);
        handler.getLooper().quitSafely();
    }

    @Override
    public void setVisibility(int visibility) {
        // Repeated calls with the same visibility do nothing, so a visible loop is not restarted.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);

            for (int i = 0; i < barCount; ++i) {
                barHeights[i] = 0;
            }

            // A pending step is dropped before a new one is posted, so only one chain of steps
            // runs.
            handler.removeCallbacks(animationStep);

            if (getVisibility() == VISIBLE) {
                handler.post(animationStep);
            }
        }
    }

    private Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            // While hidden, the bars collapse and no new step is posted, so the loop stops until
            // setVisibility posts again.
            if (getVisibility() != VISIBLE) {
                for (int i = 0; i < barCount; ++i) {
                    barHeights[i] = 0;
                }

            } else {
                int availableHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

                // Before layout there is no height, so the step reposts itself right away and
                // keeps retrying until the view has been measured.
                if (availableHeight <= 0) {
                    handler.post(animationStep);

                } else {
                    // Example: an availableHeight of 100 with fraction 0.4 gives minHeight 40 and
                    // baseHeight 60. nextInt(61) yields 0 to 60, so targets fall between 40 and
                    // 100. If the fraction exceeds 1, baseHeight goes negative, Math.max keeps the
                    // bound at 1, and every bar gets minHeight.
                    int minHeight = Math.round(heightFraction * availableHeight);
                    int baseHeight = availableHeight - minHeight;

                    for (int i = 0; i < barCount; ++i) {
                        int randomHeight = minHeight + random.nextInt(Math.max(1, baseHeight + 1));

                        // Each bar animates from its current height to the new target, so steps
                        // join without jumps.
                        valueHolders[i].setFloatValues(barHeights[i], randomHeight);
                    }

                    animator.start();
                }
            }
        }
    };

}
