/*
 * Draws a horizontal track with a round thumb and keeps an integer value in 0..maxValue in step
 * with the thumb's x position. Touches map an x coordinate to a value through moveThumbTo, while
 * D-pad keys step the value through setValue, which maps the value back to x through
 * updateThumbPosition. Centre or enter toggles an editing mode that adds a drawable state and
 * starts a ValueAnimator on the thumb radius; touch handling starts the same animator, and each
 * handler cancels the running one before replacing it. The listener hears press start, value
 * changes and press end, and the styling and value are kept across instance-state saving by
 * SliderSavedState.
 */
package com.mimetec.stalkertv.extensions.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.mimetec.stalkertv.R;

import unnamed.ThumbRadiusListener;

public class Slider extends View {
    private ValueAnimator animator;
    /**
     * True from one centre/enter press until the next centre/enter or back; only then do left and
     * right change the value, and only then is state_editing merged into the drawable state.
     */
    private boolean editing;
    private int value;
    private Paint paint = new Paint();
    /**
     * Pixel x of the thumb centre; it stays -1 until onSizeChanged or a setter computes it from
     * value.
     */
    private float thumbPosition = -1;

    /**
     * Both entries are appended while editing, which is why onCreateDrawableState asks for two
     * extra slots.
     */
    private int[] editingStates = {R.attr.state_editing, -R.attr.state_editing};
    private OnPositionChangeListener onPositionChangeListener;

    private int mainColor = Color.WHITE;
    /**
     * Converted from dp once at construction; the focused radius is the margin kept at each end of
     * the thumb's travel, so it fixes where 0 and maxValue sit.
     */
    private int thumbNormalRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    private int thumbFocusedRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
    private int maxValue = 100;
    private int sliderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    private int secondaryColor = 0x4CFFFFFF;
    private int animationDuration = 150;
    /**
     * Radius drawn at the moment; animations move it between the normal and focused radii.
     */
    public int thumbRadius;

    public Slider(Context context) {
        super(context);
        readAttributes(null);
    }

    public Slider(Context context, AttributeSet attrs) {
        // Takes its defaults from the theme's sliderStyle, so a theme can style sliders that set
        // nothing in XML.
        super(context, attrs, R.attr.sliderStyle);
        readAttributes(attrs);
    }

    public Slider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Slider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    private void updateThumbPosition() {
        // Maps value onto the usable span. Example: width 200, no padding, focused radius 12, max
        // 100, value 50 gives 0.5 * 176 + 12 = 100. The 1f keeps the division in floating point;
        // in int math 50 / 100 would be 0.
        thumbPosition = 1f * value / maxValue * (getWidth() - thumbFocusedRadius * 2 - getPaddingLeft() - getPaddingRight()) + thumbFocusedRadius + getPaddingLeft();
    }

    private void moveThumbTo(float x) {
        // Clamps x between the two travel ends. The thumb keeps this raw x rather than snapping to
        // the rounded value, so it follows the finger smoothly.
        thumbPosition = Math.max(x, thumbFocusedRadius + getPaddingLeft());
        thumbPosition = Math.min(thumbPosition, getWidth() - thumbFocusedRadius - getPaddingRight());
        int oldValue = value;
        // Inverse of updateThumbPosition. Example: width 200, radius 12, x 56 gives (56 - 12) /
        // 176 * 100 = 25.
        value = Math.round((thumbPosition - thumbFocusedRadius - getPaddingLeft()) / (getWidth() - thumbFocusedRadius * 2 - getPaddingLeft() - getPaddingRight()) * maxValue);
        // The listener hears only changes of the rounded value, so small moves inside one step
        // stay silent.
        if (oldValue != value && onPositionChangeListener != null) {
            onPositionChangeListener.onValueChanged(value);
        }
        invalidate();
    }

    private void readAttributes(AttributeSet set) {
        // The one-argument constructor passes null, which keeps the field defaults.
        if (set != null) {
            // Indices follow the order of the Slider styleable attributes
            TypedArray typedArray = getContext().obtainStyledAttributes(set, R.styleable.Slider);
            mainColor = typedArray.getColor(R.styleable.Slider_mainColor, mainColor);
            thumbNormalRadius = typedArray.getDimensionPixelSize(R.styleable.Slider_thumbNormalRadius, thumbNormalRadius);
            thumbFocusedRadius = typedArray.getDimensionPixelSize(R.styleable.Slider_thumbFocusedRadius, thumbFocusedRadius);
            maxValue = typedArray.getInteger(R.styleable.Slider_maxValue, maxValue);
            value = typedArray.getInteger(R.styleable.Slider_value, value);
            sliderWidth = typedArray.getDimensionPixelSize(R.styleable.Slider_sliderWidth, sliderWidth);
            secondaryColor = typedArray.getColor(R.styleable.Slider_secondaryColor, secondaryColor);
            animationDuration = typedArray.getInteger(R.styleable.Slider_animationDuration, animationDuration);
            typedArray.recycle();
        }

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Set after the attribute reads so a styled normal radius is used.
        thumbRadius = thumbNormalRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int thumbCenterX = Math.round(thumbPosition);
        // Midpoint of the padded area: (height + top - bottom) / 2 equals top + (height - top -
        // bottom) / 2.
        int thumbCenterY = Math.round(1f * (getHeight() + getPaddingTop() - getPaddingBottom()) / 2);
        int barTop = thumbCenterY - Math.round(1f * sliderWidth / 2);
        int barBottom = thumbCenterY + Math.round(1f * sliderWidth / 2);

        // The track ends where an unfocused thumb's outer edge sits at either end of its travel:
        // the focused margin minus the normal radius.
        int barLeft = getPaddingLeft() + thumbFocusedRadius - thumbNormalRadius;
        int barRight = getWidth() - getPaddingRight() - thumbFocusedRadius + thumbNormalRadius;

        paint.setColor(mainColor);
        // Left of the thumb is filled in mainColor and the rest in secondaryColor; the circle is
        // drawn last so it covers the track.
        canvas.drawRect(barLeft, barTop, thumbPosition, barBottom, paint);
        paint.setColor(secondaryColor);
        canvas.drawRect(thumbPosition, barTop, barRight, barBottom, paint);

        paint.setColor(mainColor);
        canvas.drawCircle(thumbCenterX, thumbCenterY, thumbRadius, paint);
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public int getMainColor() {
        return mainColor;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public int getSliderWidth() {
        return sliderWidth;
    }

    public int getThumbFocusedRadius() {
        return thumbFocusedRadius;
    }

    public int getThumbRadius() {
        return thumbRadius;
    }

    public int getValue() {
        return value;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState;
        if (editing) {
            // Two extra slots hold the two editingStates entries that mergeDrawableStates appends.
            drawableState = super.onCreateDrawableState(extraSpace + 2);
            mergeDrawableStates(drawableState, editingStates);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }
        return drawableState;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter and D-pad centre toggle editing; the other keys are consumed only while editing,
        // so back falls through to normal handling when not editing.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (!editing) {
                if (animator != null) {
                    animator.cancel();
                }

                // Starts from the current radius, not the normal one, so reversing mid-animation
                // does not jump.
                animator = ValueAnimator.ofInt(thumbRadius, thumbFocusedRadius);
                animator.setDuration(animationDuration);
                animator.addUpdateListener(ThumbRadiusListener.create(this));
                animator.start();

                editing = true;
                refreshDrawableState();
                if (onPositionChangeListener != null) {
                    onPositionChangeListener.onPressStart();
                }
            } else {
                if (animator != null) {
                    animator.cancel();
                }

                animator = ValueAnimator.ofInt(thumbRadius, thumbNormalRadius);
                animator.setDuration(animationDuration);
                animator.addUpdateListener(ThumbRadiusListener.create(this));
                animator.start();

                editing = false;
                refreshDrawableState();
                if (onPositionChangeListener != null) {
                    onPositionChangeListener.onPressEnd(this);
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && editing) {
            // setValue clamps, so left at 0 changes nothing and fires no callback.
            setValue(value-1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && editing) {
            setValue(value+1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && editing) {
            if (animator != null) {
                animator.cancel();
            }

            animator = ValueAnimator.ofInt(thumbRadius, thumbNormalRadius);
            animator.setDuration(animationDuration);
            animator.addUpdateListener(ThumbRadiusListener.create(this));
            animator.start();

            editing = false;
            refreshDrawableState();
            if (onPositionChangeListener != null) {
                onPositionChangeListener.onPressEnd(this);
            }

            return true;
        }

        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        switch (heightMode) {
            case MeasureSpec.EXACTLY: {
                break;
            }
            case MeasureSpec.AT_MOST: {
                int paddings = getPaddingBottom() + getPaddingTop();
                // Taller of the focused thumb's diameter and the track width, plus vertical
                // padding. Example: radius 12, track 2, padding 4 + 4 gives max(32, 10) = 32,
                // capped by an AT_MOST size.
                int height = Math.max(paddings + thumbFocusedRadius * 2, paddings + sliderWidth);
                height = Math.min(measuredHeight, height);
                measuredHeight = height;
                break;
            }
            default: {
                int paddings = getPaddingBottom() + getPaddingTop();
                int height = Math.max(paddings + thumbFocusedRadius * 2, paddings + sliderWidth);
                measuredHeight = height;
                break;
            }
        }

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                // Wanted width is horizontal padding plus three focused radii, 36 px for radius
                // 12.
                measuredWidth = Math.min(getPaddingLeft() + getPaddingRight() + thumbFocusedRadius * 3, measuredWidth);
                break;
            default:
                measuredWidth = getPaddingLeft() + getPaddingRight() + thumbFocusedRadius * 3;
                break;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State from elsewhere goes straight to the superclass. thumbRadius and editing are not
        // restored, and thumbPosition follows the restored value only once updateThumbPosition
        // next runs.
        if (!(state instanceof SliderSavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SliderSavedState savedState = (SliderSavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            mainColor = savedState.mainColor;
            thumbNormalRadius = savedState.normalRadius;
            thumbFocusedRadius = savedState.focusedRadius;
            maxValue = savedState.maxValue;
            value = savedState.value;
            sliderWidth = savedState.sliderWidth;
            secondaryColor = savedState.secondaryColor;
            animationDuration = savedState.animationDuration;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is wrapped inside ours so the base View restores its own part.
        Parcelable superState = super.onSaveInstanceState();

        SliderSavedState savedState = new SliderSavedState(superState);
        savedState.mainColor = mainColor;
        savedState.normalRadius = thumbNormalRadius;
        savedState.focusedRadius = thumbFocusedRadius;
        savedState.maxValue = maxValue;
        savedState.value = value;
        savedState.sliderWidth = sliderWidth;
        savedState.secondaryColor = secondaryColor;
        savedState.animationDuration = animationDuration;

        return savedState;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width moves the travel span, so x is recomputed from the kept value.
        updateThumbPosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Touch does not set editing; down grows the thumb and jumps it to the finger, move
        // follows, and up or cancel shrinks it and ends the press. Every event is consumed.
        float x = e.getX();

        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (animator != null) {
                animator.cancel();
            }

            animator = ValueAnimator.ofInt(thumbRadius, thumbFocusedRadius);
            animator.setDuration(animationDuration);
            animator.addUpdateListener(ThumbRadiusListener.create(this));
            animator.start();

            // Stops parents intercepting the rest of the gesture so a drag is not taken over
            // mid-way; released on up or cancel.
            getParent().requestDisallowInterceptTouchEvent(true);

            if (onPositionChangeListener != null) {
                onPositionChangeListener.onPressStart();
            }
            moveThumbTo(x);
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            moveThumbTo(x);
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (animator != null) {
                animator.cancel();
            }

            animator = ValueAnimator.ofInt(thumbRadius, thumbNormalRadius);
            animator.setDuration(animationDuration);
            animator.addUpdateListener(ThumbRadiusListener.create(this));
            animator.start();

            getParent().requestDisallowInterceptTouchEvent(false);
            moveThumbTo(x);
            if (onPositionChangeListener != null) {
                onPositionChangeListener.onPressEnd(this);
            }
        }

        return true;
    }

    public void setAnimationDuration(int duration) {
        // No redraw needed; the duration applies from the next animation.
        this.animationDuration = duration;
    }

    public void setMainColor(int mainColor) {
        this.mainColor = mainColor;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Re-clamps to the new maximum. Example: value 80 with max lowered to 50 becomes 50 and
        // fires onValueChanged.
        setValue(value);
        // An unchanged value still sits at another place on the new scale.
        updateThumbPosition();
        invalidate();
    }

    public void setOnPositionChangeListener(OnPositionChangeListener onPositionChangeListener) {
        this.onPositionChangeListener = onPositionChangeListener;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
        invalidate();
    }

    public void setSliderWidth(int sliderWidth) {
        this.sliderWidth = sliderWidth;
        invalidate();
    }

    public void setThumbFocusedRadius(int thumbFocusedRadius) {
        // The focused radius must be at least the normal one; the thumb's travel is laid out with
        // the focused margin.
        if (thumbFocusedRadius < thumbNormalRadius) {
            throw new IllegalArgumentException("thumbFocusedRadius can not be less than thumbNormalRadius");
        }

        this.thumbFocusedRadius = thumbFocusedRadius;
        updateThumbPosition();
        invalidate();
    }

    public void setThumbRadius(int thumbRadius) {
        this.thumbRadius = thumbRadius;
        invalidate();
    }

    public void setValue(int value) {
        // Clamps to 0..maxValue, so -3 becomes 0 and 150 with max 100 becomes 100. A value equal
        // to the current one does nothing, not even a redraw.
        int newValue = Math.min(Math.max(value, 0), maxValue);
        if (newValue != this.value) {
            this.value = newValue;
            if (onPositionChangeListener != null) {
                onPositionChangeListener.onValueChanged(this.value);
            }
            updateThumbPosition();
            invalidate();
        }
    }

    /**
     * onPressStart fires on touch down or on entering editing; onValueChanged on every change of
     * the integer value; onPressEnd on touch up or cancel, or on leaving editing by centre/enter
     * or back.
     */
    public interface OnPositionChangeListener {
        void onPressStart();

        void onValueChanged(int newValue);

        void onPressEnd(Slider slider);
    }

    static final class SliderSavedState extends BaseSavedState {
        /**
         * Lets the platform rebuild the state from a parcel.
         */
        public static final Creator<SliderSavedState> CREATOR = new Creator() {
            public final SliderSavedState createFromParcel(Parcel parcel) {
                return new SliderSavedState(parcel);
            }

            public final SliderSavedState[] newArray(int size) {
                return new SliderSavedState[size];
            }
        };

        private int mainColor;
        private int normalRadius;
        private int focusedRadius;
        private int maxValue;
        private int value;
        private int sliderWidth;
        private int secondaryColor;
        private int animationDuration;

        /**
         * Reads the same fields in the same order writeToParcel writes them; a parcel has no field
         * names, so reordering one side alone would mix up the values.
         */
        public SliderSavedState(Parcel in) {
            super(in);
            mainColor = in.readInt();
            normalRadius = in.readInt();
            focusedRadius = in.readInt();
            maxValue = in.readInt();
            value = in.readInt();
            sliderWidth = in.readInt();
            secondaryColor = in.readInt();
            animationDuration = in.readInt();
        }

        public SliderSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mainColor);
            out.writeInt(normalRadius);
            out.writeInt(focusedRadius);
            out.writeInt(maxValue);
            out.writeInt(value);
            out.writeInt(sliderWidth);
            out.writeInt(secondaryColor);
            out.writeInt(animationDuration);
        }
    }
}
