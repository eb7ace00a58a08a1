/*
 * Extends ScrollView so that D-pad up and down, and space, pass focus to the views named by
 * nextFocusUp and nextFocusDown once the superclass declines the key, and clamps the measured
 * height to optional bounds. executeKeyEvent lets ScrollView act first and calls moveFocus only
 * when the key went unhandled. onMeasure adjusts the height after the normal measure. The bounds
 * are read in initAttributes from every constructor.
 */
package com.mimetec.stalkertv.extensions.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import unnamed.Attributes;
import unnamed.BaseActivity;

/**
 * Same as ScrollView except it moves focus to the views given by nextFocusUp / nextFocusDown
 * when it can't scroll any further, and it limits its height to optional min and max values.
 */
public class ControlledScrollView extends ScrollView {

    /**
     * A value of -1 means no bound. A styled attribute can replace either value with a size in
     * pixels.
     */
    private int minHeight = -1;
    private int maxHeight = -1;

    public ControlledScrollView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public ControlledScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public ControlledScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public ControlledScrollView(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Looks up the target in the hosting activity, so the context must be a BaseActivity or the
     * cast throws. Focus moves only if the target exists, is focusable and is visible; otherwise
     * nothing happens.
     */
    private void moveFocus(int direction) {
        if (direction == FOCUS_UP || direction == FOCUS_DOWN) {
            int focusId = direction == FOCUS_UP ? getNextFocusUpId() : getNextFocusDownId();

            if (focusId != View.NO_ID) {
                BaseActivity activity = ((BaseActivity) getContext());
                View view = activity.findViewById(focusId);

                if (view != null && view.isFocusable() && view.getVisibility() == View.VISIBLE) {
                    view.requestFocus();
                }
            }
        }
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray attributes = context.obtainStyledAttributes(
                attrs, Attributes.Styleables.ControlledScrollView, defStyleAttr, defStyleRes);

        // Index 1 of the styleable feeds the minimum and index 0 the maximum; when an attribute is
        // absent, the -1 default stays.
        minHeight = attributes.getDimensionPixelSize(1, minHeight);
        maxHeight = attributes.getDimensionPixelSize(0, maxHeight);

        attributes.recycle();

        // The scroll view itself never takes focus, so focus stays with its children or with the
        // target views.
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        boolean eventHandled = super.executeKeyEvent(event);

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (!eventHandled) {
                        moveFocus(FOCUS_UP);
                    }

                    // The key counts as handled whenever a nextFocusUp id is set, even if
                    // moveFocus found no view able to take focus.
                    return eventHandled || getNextFocusUpId() != View.NO_ID;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                // Space is treated the same as D-pad down.
                case KeyEvent.KEYCODE_SPACE:
                    if (!eventHandled) {
                        moveFocus(FOCUS_DOWN);
                    }

                    return eventHandled || getNextFocusDownId() != View.NO_ID;

                default:
                    return eventHandled;
            }
        }

        return eventHandled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // Example: a measured height of 300 with minimum 400 becomes 400; with maximum 250 it
        // becomes 250. The maximum is applied second, so it wins if the minimum exceeds it.
        if (minHeight != -1 && measuredHeight < minHeight) measuredHeight = minHeight;
        if (maxHeight != -1 && measuredHeight > maxHeight) measuredHeight = maxHeight;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

}
