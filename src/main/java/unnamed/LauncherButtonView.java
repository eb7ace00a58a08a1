/*
 * Square, focusable launcher tile built from an inflated layout with a title, an icon, a gradient
 * button background and a count badge. Each setter stores its value in a field and updates the
 * child views at once, so the fields match what is shown. onSaveInstanceState copies those fields
 * into SavedState, and onRestoreInstanceState replays them through the same setters. onMeasure
 * forces a square whose side comes from the smaller constraint, using defaultSize (100dp unless
 * setSize changes it) when a dimension is unspecified.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetec.stalkertv.R;

public final class LauncherButtonView extends FrameLayout {
    private int buttonColor;
    private int buttonPadding;
    private Context context;
    /**
     * 100dp in pixels; at density 2.0 it is 200px.
     */
    private int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F, getResources().getDisplayMetrics());
    /**
     * Drawable resource id; 0 or below means no icon.
     */
    private int iconResource;
    private View buttonView;
    private View buttonWrapper;
    private TextView counterView;
    private View counterWrapper;
    /**
     * Badge number; 0 or below hides the badge, but the value is still saved.
     */
    private int counter;
    private ImageView iconView;
    private String titleText;
    private TextView titleView;

    public LauncherButtonView(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.view_launcher_button, this);

        // Starts at 90% scale. Scaling is about the pivot, which defaults to the view center, so
        // the measured size is unchanged.
        setScaleX(0.9f);
        setScaleY(0.9f);

        // These lookups must follow inflate, since the child views exist only after it, and every
        // setter relies on these fields being non-null.
        titleView = (TextView) findViewById(R.id.titleView);
        iconView = (ImageView) findViewById(R.id.iconView);
        buttonWrapper = findViewById(R.id.buttonWrapper);
        counterWrapper = findViewById(R.id.counterWrapper);
        counterView = (TextView) findViewById(R.id.counterView);
        buttonView = findViewById(R.id.buttonView);

        // Lets the tile take focus, for example during D-pad navigation.
        setFocusable(true);
    }

    /**
     * Keeps alpha and scales each RGB channel by 0.6, truncating. For example, red 51 becomes 30
     * (from 30.6) and 204 becomes 122 (from 122.4).
     */
    private static int darkenColor(int color) {
        return Color.argb(Color.alpha(color), (int) (0.6f * (float) Color.red(color)), (int) (0.6f * (float) Color.green(color)), (int) (0.6f * (float) Color.blue(color)));
    }

    // Always measures as a square, limited by both specs and falling back to 100dp (or the setSize size) when unspecified
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

        int heightSize;
        if (heightMode != View.MeasureSpec.UNSPECIFIED) {
            heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        } else {
            heightSize = defaultSize;
        }

        int sideSpec;
        if (widthMode != View.MeasureSpec.UNSPECIFIED) {
            // The width limit wins if it is smaller. AT_MOST 300 height with EXACTLY 250 width
            // gives a 250x250 square; with both unspecified at density 2, the result is 200x200.
            heightSize = Math.min(View.MeasureSpec.getSize(widthMeasureSpec), heightSize);
            sideSpec = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY);
        } else {
            heightSize = Math.min(defaultSize, heightSize);
            sideSpec = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY);
        }

        // Both dimensions get the same EXACTLY spec, so the children are laid out inside the
        // square.
        super.onMeasure(sideSpec, sideSpec);
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable parcelable) {
        // State not made by this class goes straight to the superclass.
        if (!(parcelable instanceof SavedState)) {
            super.onRestoreInstanceState(parcelable);
        } else {
            SavedState savedState = (SavedState) parcelable;
            // The superclass state is restored first. The fields are then reapplied through the
            // setters, so the child views update and not just the fields.
            super.onRestoreInstanceState(savedState.getSuperState());
            setTitleText(savedState.titleText);
            setIconResource(savedState.iconResource);
            setButtonColor(savedState.buttonColor);
            setButtonPadding(savedState.buttonPadding);
            setCounter(savedState.counter);
        }
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.titleText = titleText;
        savedState.iconResource = iconResource;
        savedState.buttonColor = buttonColor;
        savedState.buttonPadding = buttonPadding;
        savedState.counter = counter;
        return savedState;
    }

    /**
     * The color is stored for saved state.
     */
    public final void setButtonColor(int color) {
        this.buttonColor = color;

        // The pressed color keeps RGB and takes 45% of the alpha, truncated, so opaque 255 becomes
        // 114.
        int alphaColor = Color.argb((int) ((float) Color.alpha(color) * 0.45f),
                Color.red(color),
                Color.green(color),
                Color.blue(color));
        Drawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, darkenColor(color)});
        Drawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{alphaColor, darkenColor(alphaColor)});

        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        // The catch-all empty state set must come last. StateListDrawable picks the first matching
        // entry, so adding it first would hide the pressed gradient.
        stateDrawable.addState(new int[0], normalDrawable);

        // setBackground exists only from Jelly Bean on, so older versions use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            buttonView.setBackgroundDrawable(stateDrawable);
        } else {
            buttonView.setBackground(stateDrawable);
        }
    }

    public final void setButtonPadding(int padding) {
        // Negative padding is clamped to 0, so the margins are never negative.
        if (padding < 0) {
            padding = 0;
        }

        this.buttonPadding = padding;
        // The params object is changed in place, which is why requestLayout follows. The cast
        // needs buttonWrapper to carry FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) buttonWrapper.getLayoutParams();
        layoutParams.leftMargin = padding;
        layoutParams.rightMargin = padding;
        layoutParams.topMargin = padding;
        layoutParams.bottomMargin = padding;
        buttonWrapper.requestLayout();
    }

    public final void setCounter(int counter) {
        this.counter = counter;

        // GONE also frees the badge's layout space. Its old text stays until a positive count is
        // set again.
        if (counter <= 0) {
            counterWrapper.setVisibility(GONE);
        } else {
            counterWrapper.setVisibility(VISIBLE);
            counterView.setText(String.valueOf(counter));
        }
    }

    public final void setIconResource(int icon) {
        this.iconResource = icon;
        Drawable drawable;
        // Ids of 0 or below clear the icon instead of loading a drawable, since 0 is never a valid
        // resource id.
        if (iconResource > 0) {
            drawable = getContext().getDrawable(iconResource);
        } else {
            drawable = null;
        }

        iconView.setImageDrawable(drawable);
    }

    public final void setSize(int size) {
        // The size an unconstrained measure falls back to, and the cap without a width limit.
        defaultSize = size;
        requestLayout();
        invalidate();
    }

    public final void setTitleText(int id) {
        // Resolves the string resource and stores the text so it survives state saving. An empty
        // string hides the title, as in the String overload.
        this.titleText = context.getString(id);

        if (TextUtils.isEmpty(this.titleText)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(this.titleText);
            titleView.setVisibility(VISIBLE);
        }
    }

    public final void setTitleText(String titleText) {
        // Null or empty text hides the title view, and a null is saved and restored as is.
        this.titleText = titleText;
        if (TextUtils.isEmpty(this.titleText)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(this.titleText);
            titleView.setVisibility(VISIBLE);
        }
    }

    /**
     * Parcel holder for the tile's fields, stored on top of the superclass state.
     */
    static final class SavedState extends View.BaseSavedState {
        /**
         * Required by Parcelable to rebuild SavedState objects from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public final Object[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private int buttonColor;
        private int buttonPadding;
        private int counter;
        private int iconResource;
        private String titleText;

        public SavedState(Parcel src) {
            super(src);
            // Fields must be read in exactly the order writeToParcel writes them: icon, title,
            // color, padding, counter.
            this.iconResource = src.readInt();
            this.titleText = src.readString();
            this.buttonColor = src.readInt();
            this.buttonPadding = src.readInt();
            this.counter = src.readInt();
        }

        /**
         * Used when saving; the caller fills in the fields afterwards.
         */
        public SavedState(Parcelable savedState) {
            super(savedState);
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            // Superclass data is written first, to match super(src) reading it first in the parcel
            // constructor.
            super.writeToParcel(parcel, flags);
            parcel.writeInt(iconResource);
            parcel.writeString(titleText);
            parcel.writeInt(buttonColor);
            parcel.writeInt(buttonPadding);
            parcel.writeInt(counter);
        }
    }
}
