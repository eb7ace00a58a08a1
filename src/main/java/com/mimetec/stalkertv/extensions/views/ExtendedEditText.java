/*
 * Turns the text red while setError(true) is in effect and restores the color captured at
 * construction otherwise.
 */
package com.mimetec.stalkertv.extensions.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText with an error state: while set, the text is drawn red.
 */
public class ExtendedEditText extends EditText {

    private int normalColor;

    public ExtendedEditText(Context context) {
        super(context);
        // Captured after the superclass has applied the XML attributes and style; later
        // setTextColor calls are not remembered, so setError(false) brings back this first color.
        normalColor = getCurrentTextColor();
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = getCurrentTextColor();
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalColor = getCurrentTextColor();
    }

    public void setError(boolean error) {
        setTextColor(error ? Color.RED : normalColor);
    }
}
