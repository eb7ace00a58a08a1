/*
 * An image view that works as a two-state toggle, showing one drawable resource when checked and
 * another when not. The starting state and both resource ids come from XML attributes.
 * performClick flips the state and notifies an optional listener, and setChecked swaps the image.
 * Because onLayout re-applies the current state on every pass, changing a resource id only needs a
 * layout request, and restored state appears at the next layout. The state and both ids are kept
 * across state saving in a custom parcel.
 */
package com.mimetec.stalkertv.extensions.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.mimetec.stalkertv.R;


/**
 * An extension of {@link android.widget.ImageView} that displays
 * image depending on checked state.
 * <p/>
 * The image for the current state is applied on every layout pass.
 */
public class ImageCheckBox extends AppCompatImageView {
  /**
   * Public and writable directly; a plain assignment changes no image until setChecked runs, which
   * onLayout does on the next pass.
   */
  public boolean checked;
  /**
   * Drawable resource ids; 0 means unset, and setChecked then leaves whatever image is already
   * shown.
   */
  private int checkedResId;
  private int uncheckedResId;

  private OnCheckedChangeListener checkedListener;

  public ImageCheckBox(Context context) {
    super(context);
    readAttributes(null);
  }

  public ImageCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.squareImageCheckBoxStyle);
  }

  public ImageCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(attrs);
  }

  /**
   * With null attrs, as from the one-argument constructor, nothing is read and the fields keep
   * false and 0. Each lookup defaults to the field's current value, so a missing attribute leaves
   * that field unchanged.
   */
  private void readAttributes(AttributeSet attrs) {
    if (attrs != null) {
      int[] checkableAttr = new int[]{android.R.attr.checked};
      TypedArray checkableArray = getContext().obtainStyledAttributes(attrs, checkableAttr);
      checked = checkableArray.getBoolean(0, checked);
      checkableArray.recycle();

      TypedArray attributes =
          getContext().obtainStyledAttributes(attrs, R.styleable.ImageCheckBox);
      checkedResId = attributes.getResourceId(R.styleable.ImageCheckBox_checkedImage, checkedResId);
      uncheckedResId = attributes.getResourceId(R.styleable.ImageCheckBox_uncheckedImage, uncheckedResId);
      attributes.recycle();
    }
  }

  public int getCheckedResId() {
    return checkedResId;
  }

  public int getUncheckedResId() {
    return uncheckedResId;
  }

  /**
   * Applying the state before super.onLayout keeps the image in step with checked and with any
   * resource ids set since the last pass.
   */
  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    setChecked(checked);
    super.onLayout(changed, left, top, right, bottom);
  }

  @Override protected void onRestoreInstanceState(Parcelable state) {
    if (!(state instanceof CheckBoxSavedState)) {
      super.onRestoreInstanceState(state);
    } else {
      CheckBoxSavedState savedState = (CheckBoxSavedState) state;
      super.onRestoreInstanceState(savedState.getSuperState());
      this.checked = savedState.checked;
      this.checkedResId = savedState.checkedResId;
      this.uncheckedResId = savedState.uncheckedResId;
    }
  }

  @Override protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    CheckBoxSavedState savedState = new CheckBoxSavedState(superState);
    savedState.checked = this.checked;
    savedState.checkedResId = this.checkedResId;
    savedState.uncheckedResId = this.uncheckedResId;
    return savedState;
  }

  /**
   * The listener hears the new value: a box going from false to true reports true. It runs before
   * super.performClick, which fires any ordinary click listener. Calling setChecked directly
   * notifies nobody.
   */
  @Override public boolean performClick() {
    setChecked(!checked);
    if (checkedListener != null) {
      checkedListener.onCheckedChanged(this, checked);
    }
    return super.performClick();
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
    // A checked box whose checkedResId is 0 keeps its current image, since setImageResource is not
    // called.
    if (checked && (checkedResId > 0)) {
      setImageResource(checkedResId);
    } else if (!checked && (uncheckedResId > 0)) {
      setImageResource(uncheckedResId);
    }
  }

  public void setCheckedResId(int resId) {
    checkedResId = resId;
    requestLayout();
  }

  public void setOnCheckedChangeListener(OnCheckedChangeListener checkedListener) {
    this.checkedListener = checkedListener;
  }

  public void setUncheckedResId(int resId) {
    uncheckedResId = resId;
    requestLayout();
  }

  public interface OnCheckedChangeListener {
    void onCheckedChanged(ImageCheckBox checkBox, boolean checked);
  }

  static final class CheckBoxSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<CheckBoxSavedState> CREATOR = new Parcelable.Creator<CheckBoxSavedState>() {
      @Override
      public CheckBoxSavedState createFromParcel(Parcel in) {
        return new CheckBoxSavedState(in);
      }

      @Override public CheckBoxSavedState[] newArray(int size) {
        return new CheckBoxSavedState[size];
      }
    };

    private boolean checked;
    private int checkedResId;
    private int uncheckedResId;

    public CheckBoxSavedState(Parcel source) {
      super(source);
      // Fields are read in the same order writeToParcel writes them, and checked travels as 1 or
      // 0.
      this.checked = source.readInt() == 1;
      this.checkedResId = source.readInt();
      this.uncheckedResId = source.readInt();
    }

    public CheckBoxSavedState(Parcelable superState) {
      super(superState);
    }

    @Override public final void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeInt(this.checked ? 1 : 0);
      out.writeInt(this.checkedResId);
      out.writeInt(this.uncheckedResId);
    }
  }
}
