/*
 * A radio button styled as a menu item. Built in code through the one-argument constructor, it
 * gets its menu background, no button drawable, 18 sp text and default horizontal padding with
 * none vertically. The constructors that take attributes set nothing themselves. The two-argument
 * one falls back on the menuRadioButtonStyle theme attribute for its look.
 */
package com.mimetec.stalkertv.extensions.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.mimetec.stalkertv.R;

/**
 * A {@link RadioButton} thats have a custom style
 * and background drawable.
 * <p/>
 * Use it as menu item.
 */
public class MenuRadioButton extends RadioButton {

  public MenuRadioButton(Context context) {
    super(context);
    int defaultPadding = getResources().getDimensionPixelSize(R.dimen.defaultPadding);
    setBackgroundResource(R.drawable.background_menu_radio_button);
    setButtonDrawable(null);
    setTextSize(18);
    setPadding(defaultPadding, 0, defaultPadding, 0);
  }

  public MenuRadioButton(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.menuRadioButtonStyle);
  }

  public MenuRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public MenuRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
