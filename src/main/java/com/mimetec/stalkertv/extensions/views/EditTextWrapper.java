/*
 * Builds a horizontal row of a left icon, a single-line text field that takes the remaining width,
 * and a right icon. By default it shows a search icon on the left and hides the right one. Key
 * listeners set on the row go to the field, and only the right icon takes a click listener.
 */
package com.mimetec.stalkertv.extensions.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mimetec.stalkertv.R;

/**
 * A text field between a left icon and a right (clickable) icon. Focus and keys go to the field.
 */
public class EditTextWrapper extends LinearLayout {

    private ImageView leftImage;
    private EditText editText;
    private ImageView rightImage;

    public EditTextWrapper(Context context) {
        this(context, null);
    }

    public EditTextWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Children are offered focus first; the row itself takes focus only if none of them does.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        leftImage = new ImageView(context);
        editText = new EditText(context);
        editText.setSingleLine(true);
        rightImage = new ImageView(context);
        addView(leftImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 lets the field fill whatever space the two icons leave.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setLeftDrawableRes(R.drawable.ic_search);
        // Resource 0 hides the right icon until a caller sets one.
        setRightDrawableRes(0);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * 0 removes the icon.
     */
    public void setLeftDrawableRes(int drawableRes) {
        setImage(leftImage, drawableRes);
    }

    public void setRightDrawableRes(int drawableRes) {
        setImage(rightImage, drawableRes);
    }

    public void setRightImageOnClickListener(View.OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener listener) {
        // The listener goes to the text field, so it sees the keys the field receives and never
        // those of the row itself.
        editText.setOnKeyListener(listener);
    }

    private static void setImage(ImageView image, int drawableRes) {
        image.setImageResource(drawableRes);
        // Resource 0 clears the image and also hides the view, so a missing icon takes no space.
        image.setVisibility(drawableRes == 0 ? GONE : VISIBLE);
    }
}
