/*
 * An image view made to act as a button. Each constructor ends in the same setup, which gives it a
 * transparent button background and makes it clickable and focusable.
 */
package com.mimetec.stalkertv.extensions.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mimetec.stalkertv.R;

/**
 * An extension of an {@link android.widget.ImageButton}
 * that use custom background.
 */
public class ImageButton extends AppCompatImageView {
  public ImageButton(Context context) {
    super(context);
    initView();
  }

  public ImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public ImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  /**
   * Being focusable lets the view take focus and be clicked by key navigation, such as a D-pad,
   * and not only by touch.
   */
  private void initView() {
    setBackgroundResource(R.drawable.background_button_transparent);
    setClickable(true);
    setFocusable(true);
  }
}
