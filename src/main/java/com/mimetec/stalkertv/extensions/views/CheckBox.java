/*
 * Narrows the platform CheckBox listener to a callback that receives only the new checked state.
 * Because this overload takes a different parameter type, passing a bare null to
 * setOnCheckedChangeListener is ambiguous in Java and needs a cast.
 */
package com.mimetec.stalkertv.extensions.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * CheckBox whose listener gets only the new state.
 */
public class CheckBox extends android.widget.CheckBox {

    public interface OnCheckListener {
        void onCheckChanged(boolean checked);
    }

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCheckedChangeListener(final OnCheckListener listener) {
        // A null listener clears the platform listener; otherwise the wrapper drops the button
        // argument and forwards only the state.
        setOnCheckedChangeListener(listener == null ? null : new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                listener.onCheckChanged(checked);
            }
        });
    }
}
