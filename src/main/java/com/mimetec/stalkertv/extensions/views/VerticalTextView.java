/*
 * Draws a TextView's text turned a quarter turn, reading top to bottom when writeType is 0 and
 * bottom to top otherwise. onMeasure sizes the view from the text bounds with width and height
 * swapped, and onDraw rotates and translates the canvas for gravity and padding, then paints the
 * text itself at the origin. writeType and an all-caps flag come from XML or the setters and are
 * kept across instance-state saving by VerticalTextViewSavedState.
 */
package com.mimetec.stalkertv.extensions.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.mimetec.stalkertv.R;


public class VerticalTextView extends TextView {
    /**
     * 0 turns the text clockwise; XML may store any integer, and onDraw treats every non-zero
     * value as counter-clockwise.
     */
    private int writeType = 0;
    /**
     * onMeasure and onDraw read getText() and upper-case it themselves when this is set.
     */
    private boolean allCaps;

    /**
     * 4 dp in pixels, used to shift the text across the line.
     */
    private final int edgeOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    /**
     * Reused by onMeasure and onDraw so no Rect is allocated per frame; each refills it before
     * use.
     */
    private final Rect textBounds = new Rect();

    // ######################################################
    // # Constructors

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(attrs);
    }

    // ######################################################
    // # Helpers

    private void readAttributes(AttributeSet attrs) {
        // textAllCaps is read apart from the view's own styleable, so index 0 is its place in this
        // one-entry array.
        int[] attributes = {android.R.attr.textAllCaps};

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VerticalTextView);
            writeType = typedArray.getInt(R.styleable.VerticalTextView_writeType, writeType);
            typedArray.recycle();

            typedArray = getContext().obtainStyledAttributes(attrs, attributes);
            allCaps = typedArray.getBoolean(0, allCaps);
            typedArray.recycle();
        }
    }

    // ######################################################
    // # Getters/setters

    public int getWriteType() {
        return writeType;
    }

    // ######################################################
    // # Overridden parent methods

    @Override
    public void onDraw(Canvas canvas) {
        // The background is painted here and TextView's own onDraw is not called, so only the
        // turned text appears.
        Drawable drawable = getBackground();
        if (drawable != null) {
            drawable.draw(canvas);
        }

        String text = getText().toString();
        if (allCaps) {
            text = text.toUpperCase();
        }

        TextPaint textPaint = getPaint();
        // The paint is refreshed from the view each frame, so colour, size and typeface changes
        // show on the next draw.
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        textPaint.drawableState = getDrawableState();
        textPaint.setTypeface(getTypeface());

        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // Set origin depending on orientation and alignment
        int gravity = getGravity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Turns start and end gravity into left and right for the layout direction.
            gravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        }

        if (writeType == 0) {
            // After a clockwise turn, canvas x runs down the view and glyphs rise toward the
            // right, so a negative y shift moves the text right and an x shift moves it down.
            canvas.rotate(90);

            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.RIGHT: {
                    canvas.translate(0, -getWidth() + textBounds.height() - edgeOffset + getPaddingRight());
                    break;
                }

                case Gravity.CENTER_HORIZONTAL: {
                    canvas.translate(0, (-getWidth() + textBounds.height() - edgeOffset) / 2 - getPaddingLeft() + getPaddingRight());
                    break;
                }

                case Gravity.LEFT:
                default: {
                    // Example: padding 4 and an edgeOffset of 8 px put the baseline 12 px from the
                    // left.
                    canvas.translate(0, -getPaddingLeft() - edgeOffset);
                    break;
                }
            }

            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL: {
                    // Example: height 200, text width 120 and no padding start the text at 40, so
                    // it ends at 160.
                    canvas.translate((getHeight() - textBounds.width()) / 2 + getPaddingTop() - getPaddingBottom(), 0);
                    break;
                }

                case Gravity.BOTTOM: {
                    canvas.translate(getHeight() - textBounds.width() - getPaddingBottom(), 0);
                    break;
                }

                case Gravity.TOP:
                default: {
                    canvas.translate(getPaddingTop(), 0);
                    break;
                }
            }
        } else {
            // After a counter-clockwise turn, canvas x runs up the view and glyphs grow leftward,
            // so an x shift moves the text up and a y shift moves it right. Each horizontal case
            // first shifts by minus the text width so the text, which grows upward from its start,
            // begins that far below the top.
            canvas.rotate(-90);

            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.RIGHT: {
                    canvas.translate(-textBounds.width(), getWidth() - edgeOffset - getPaddingRight());
                    break;
                }

                case Gravity.CENTER_HORIZONTAL: {
                    canvas.translate(-textBounds.width(), (getWidth() + textBounds.height() - edgeOffset) / 2 - getPaddingRight() + getPaddingLeft());
                    break;
                }

                case Gravity.LEFT:
                default: {
                    canvas.translate(-textBounds.width(), textBounds.height() - edgeOffset + getPaddingLeft());
                    break;
                }
            }

            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL: {
                    canvas.translate((textBounds.width() - getHeight()) / 2 + getPaddingBottom() - getPaddingTop(), 0);
                    break;
                }

                case Gravity.BOTTOM: {
                    // Example: height 200, text width 120, bottom padding 4 gives -76, so after
                    // the earlier 120 the text starts at 196 and its top end sits at 76.
                    canvas.translate(textBounds.width() - getHeight() + getPaddingBottom(), 0);
                    break;
                }

                case Gravity.TOP:
                default: {
                    canvas.translate(-getPaddingTop(), 0);
                    break;
                }
            }
        }

        // Every bit of placement is in the canvas transform, so the text is drawn at the origin.
        canvas.drawText(text, 0, 0, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are swapped relative to the text. Example: text bounds 120 by 20 with
        // padding 4 on every side give width 28 and height 128.
        // Measured as drawn, so all-caps text is measured in capitals.
        String text = getText().toString();
        if (allCaps) {
            text = text.toUpperCase();
        }
        getPaint().getTextBounds(text, 0, text.length(), textBounds);

        int width = textBounds.height() + getPaddingLeft() + getPaddingRight();
        int height = textBounds.width() + getPaddingTop() + getPaddingBottom();

        // resolveSizeAndState applies EXACTLY and AT_MOST specs, and a larger suggested minimum
        // from the background or min size wins.
        setMeasuredDimension(
                resolveSizeAndState(Math.max(getSuggestedMinimumWidth(), width), widthMeasureSpec, 0),
                resolveSizeAndState(Math.max(getSuggestedMinimumHeight(), height), heightMeasureSpec, 0)
        );
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only writeType and allCaps are ours; the text and the rest come back through TextView's
        // own state.
        if (!(state instanceof VerticalTextViewSavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            VerticalTextViewSavedState savedState = (VerticalTextViewSavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());

            writeType = savedState.writeType;
            allCaps = savedState.allCaps;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        VerticalTextViewSavedState savedState = new VerticalTextViewSavedState(superState);
        savedState.writeType = writeType;
        savedState.allCaps = allCaps;

        return savedState;
    }

    // ######################################################
    // # New public methods

    public void setTextAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        // Capitals change the text bounds, so the size is measured again as well as redrawn.
        requestLayout();
        invalidate();
    }

    public void setWriteType(int writeType) {
        // Values other than 0 and 1 are ignored and the current direction stays.
        if (writeType == 1 || writeType == 0) {
            this.writeType = writeType;
            requestLayout();
        }
    }

    // ######################################################
    // # Helper classes

    static final class VerticalTextViewSavedState extends BaseSavedState {
        /**
         * Lets the platform rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<VerticalTextViewSavedState> CREATOR = new Parcelable.Creator() {
            public final VerticalTextViewSavedState createFromParcel(Parcel parcel) {
                return new VerticalTextViewSavedState(parcel);
            }

            public final VerticalTextViewSavedState[] newArray(int size) {
                return new VerticalTextViewSavedState[size];
            }
        };

        private boolean allCaps;
        private int writeType;

        public VerticalTextViewSavedState(Parcel in) {
            super(in);
            writeType = in.readInt();
            // Any stored value other than 1 reads back as false.
            allCaps = in.readInt() == 1;
        }

        public VerticalTextViewSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written in the order the parcel constructor reads: writeType first, then allCaps as
            // 1 or 0.
            out.writeInt(writeType);
            out.writeInt(allCaps ? 1 : 0);
        }
    }
}
