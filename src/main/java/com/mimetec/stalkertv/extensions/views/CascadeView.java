/*
 * Builds a full-screen overlay panel with a central content container between a left and a right
 * side menu, each holding a platform fragment, and moves between them by D-pad and touch. The size
 * and colour fields are filled in init from defaults and XML attributes. onMeasure turns them into
 * child layout params, onLayout sets the central container's x, and applyState pushes
 * visibilities, colours and texts into the inflated child views. dispatchKeyEvent sends left and
 * right presses to moveFocus, which hops focus between containers and records the last focused
 * view in each. Touch events pass first through a gesture listener whose hooks call setOpenedMenu
 * or hide. SavedState carries the configuration across recreation.
 */
package com.mimetec.stalkertv.extensions.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimetec.stalkertv.R;

import unnamed.GestureTouchListener;
import unnamed.CascadeFocusListener;
import unnamed.FocusHideCallback;
import unnamed.EndHideCallback;
import unnamed.ResetHideCallback;
import unnamed.ResetAllHideCallback;
import unnamed.StatusHideCallback;
import unnamed.CascadeClickListener;
import unnamed.FocusRequestCallback;
import unnamed.TouchModeListener;
import unnamed.CascadeBackClickListener;
import unnamed.MenuOpenClickListener;
import unnamed.MenuCloseClickListener;
import unnamed.FocusDownKeyListener;
import unnamed.HideRightContainerCallback;
import unnamed.HideLeftContainerCallback;
import unnamed.HideSideContainersCallback;
import unnamed.FocusFinder;
import unnamed.ViewAnimations;
import unnamed.BaseActivity;

/**
 * getContext() is cast to Activity by the fragment setters and to BaseActivity by moveFocus, so
 * the view must be inflated with such a context for those paths to work.
 */
public class CascadeView extends FrameLayout {

    /**
     * Values of openedMenu, also accepted from the openedMenu XML attribute; in icon mode with
     * both menus, LEFT_MENU shows the left inner container plus the right tab, and RIGHT_MENU does
     * the reverse.
     */
    private static final int LEFT_MENU = 0;
    private static final int RIGHT_MENU = 1;

    /**
     * Values of viewMode. In icon mode one menu is open and the other collapses to a tab
     * titlesSize wide. In split mode both menus share equally the width left over by the central
     * container.
     */
    private static final int VIEW_MODE_ICONS = 0;
    private static final int VIEW_MODE_SPLIT = 1;

    /**
     * Action of the broadcast sent by show(); the intent is restricted to this app's own package.
     */
    private static final String ACTION_VISIBLE = "CascadeView.VISIBLE";

    private ImageButton closeButton;
    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener;
    public View centralFragmentContainer;
    private View centralTitleContainer;
    private TextView centralTitle;
    private int centralBackgroundColor;
    /**
     * Width in pixels of the shadow strip on each side of the central container; it is added twice
     * to the central width and subtracted from its x, so the content area itself lines up with the
     * menus.
     */
    private int centralContainerShadowSize;
    public View centralContainer;
    private View centralShadowUp;
    private View centralShadowDown;
    private View centralShadowRight;
    private View centralShadowLeft;
    /**
     * Fraction of the padded widget width given to the central content without its shadows; 0.5 by
     * default, so half the width.
     */
    private float centralContainerWidthPercent;
    private int centralTitleBackgroundColor;
    private boolean closeButtonEnabled;
    private int dividerSize;
    private VerticalTextView leftTitle2;
    private VerticalTextView rightTitle2;
    private int innerShadowSize;
    public View leftInnerContainer;
    private View leftFragmentContainer;
    private View leftShadowDown;
    private View leftShadowUp;
    private TextView leftTitle;
    public View rightInnerContainer;
    private View rightFragmentContainer;
    private View rightShadowDown;
    private View rightShadowUp;
    private TextView rightTitle;
    private boolean cancelable;
    private String centralTitleText;
    /**
     * Last focused view in each container, recorded by moveFocus when a left or right key is
     * pressed there and handed to FocusFinder.findFocusable together with the container when focus
     * moves back to it.
     */
    public View lastFocusedCentral;
    private View lastFocusedLeft;
    private View lastFocusedRight;
    private OnHideListener hideListener;
    private String leftTitleText;
    private int menuBackgroundColor;
    public View leftContainer;
    // 0 - both menus, 1 - left menu only, 2 - right menu only, 3 - no menus
    private int menuEnabled;
    private int menuTitleBackgroundColor;
    /**
     * Starts as RIGHT_MENU unless the openedMenu attribute or restored state overrides it.
     */
    public int openedMenu = RIGHT_MENU;
    public View leftContainerOverlay;
    public View rightContainerOverlay;
    public View centralContainerOverlay;
    public View rightContainer;
    /**
     * While true, onLayout returns before repositioning centralContainer, so a layout pass does
     * not overwrite the x set by the animation in setOpenedMenu, which sets this flag.
     */
    public boolean positionLocked;
    public boolean inTouchMode;
    private String rightTitleText;
    /**
     * Fraction of the padded widget height given to both side menus and to the central side
     * shadows; 0.9 by default.
     */
    private float secondaryMenuHeightPercent;
    private OnShowListener showListener;
    private int titlesPadding;
    /**
     * Height of the title rows and width of the close button and of both collapsed tabs; in icon
     * mode it is also the gap left beside the central container for the closed menu's tab. 48dp by
     * default.
     */
    private int titlesSize;
    private int viewMode = VIEW_MODE_ICONS;
    private boolean titlesTextCaps;
    private GestureTouchListener touchListener;
    private ViewTreeObserver.OnTouchModeChangeListener touchModeListener;

    public boolean animationEnabled = true;

    /**
     * A view built in code skips attribute parsing, so every field keeps the defaults set in init.
     */
    public CascadeView(Context context) {
        super(context);
        init(null);
    }

    public CascadeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CascadeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CascadeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Computes the central width from the padded widget width, adding both side shadows when
     * withShadow is true. Example: padded width 1000, percent 0.5 and shadow 10 give 500 without
     * shadows and 520 with them. Since getWidgetWidth reads the measured width, the result only
     * makes sense after setMeasuredDimension.
     */
    private float getCentralContainerWidth(boolean withShadow) {
        return withShadow ?
                getWidgetWidth() * centralContainerWidthPercent + centralContainerShadowSize * 2 :
                getWidgetWidth() * centralContainerWidthPercent;
    }

    /**
     * Sets up the view in a fixed order: listeners, inflation, view lookups, defaults, attribute
     * overrides, click wiring, then applyState. The lookups must follow inflate. applyState must
     * come last because the setters it calls write into the looked-up views, and setCancelable
     * also writes to touchListener.
     */
    private void init(AttributeSet attrs) {
        // finishSwipe asks for the right menu, resetTouchConsumed for the left, and finishScale
        // hides the panel only while cancelable; setOpenedMenu ignores both menu requests unless
        // the view is in icon mode with both menus.
        touchListener = new GestureTouchListener(getContext()) {
            @Override
            public final void finishSwipe() {
                setOpenedMenu(RIGHT_MENU);
            }

            @Override
            public final void resetTouchConsumed() {
                setOpenedMenu(LEFT_MENU);
            }

            @Override
            public final void finishScale() {
                if (cancelable) {
                    hide();
                }
            }
        };

        // Created once here so onDetachedFromWindow can remove the exact instances that
        // onAttachedToWindow registered.
        focusChangeListener = CascadeFocusListener.create(this);
        touchModeListener = TouchModeListener.create(this);

        // Inflates view_cascade as children of this FrameLayout; every lookup below depends on ids
        // from that layout.
        inflate(getContext(), R.layout.view_cascade, this);

        centralContainer = findViewById(R.id.centralContainer);
        leftContainer = findViewById(R.id.leftContainer);
        rightContainer = findViewById(R.id.rightContainer);

        // Each lookup searches only inside the container found just above.
        centralTitle = centralContainer.findViewById(R.id.centralTitle);
        centralTitleContainer = centralContainer.findViewById(R.id.centralTitleContainer);
        centralFragmentContainer = centralContainer.findViewById(R.id.centralFragmentContainer);
        closeButton = centralContainer.findViewById(R.id.closeButton);
        centralShadowLeft = centralContainer.findViewById(R.id.centralShadowLeft);
        centralShadowRight = centralContainer.findViewById(R.id.centralShadowRight);
        centralShadowUp = centralContainer.findViewById(R.id.centralShadowUp);
        centralShadowDown = centralContainer.findViewById(R.id.centralShadowDown);

        leftInnerContainer = leftContainer.findViewById(R.id.leftInnerContainer);
        rightInnerContainer = rightContainer.findViewById(R.id.rightInnerContainer);

        leftTitle = leftInnerContainer.findViewById(R.id.leftTitle);
        leftTitle2 = leftContainer.findViewById(R.id.leftTitle2);
        rightTitle = rightInnerContainer.findViewById(R.id.rightTitle);
        rightTitle2 = rightContainer.findViewById(R.id.rightTitle2);

        leftFragmentContainer = leftInnerContainer.findViewById(R.id.leftFragmentContainer);
        rightFragmentContainer = rightInnerContainer.findViewById(R.id.rightFragmentContainer);

        leftShadowUp = leftFragmentContainer.findViewById(R.id.leftShadowUp);
        leftShadowDown = leftFragmentContainer.findViewById(R.id.leftShadowDown);
        rightShadowUp = rightFragmentContainer.findViewById(R.id.rightShadowUp);
        rightShadowDown = rightFragmentContainer.findViewById(R.id.rightShadowDown);

        leftContainerOverlay = leftContainer.findViewById(R.id.leftContainerOverlay);
        rightContainerOverlay = rightContainer.findViewById(R.id.rightContainerOverlay);
        centralContainerOverlay = centralContainer.findViewById(R.id.centralContainerOverlay);

        // Making the view clickable means touches on the dimmed background are consumed by this
        // view and do not reach views behind it.
        setClickable(true);
        setBackgroundColor(getContext().getColor(R.color.blackTransparentDark));

        // No XML attribute exists for the shadow size; after this only the setter and restored
        // state change it.
        centralContainerShadowSize = getResources().getDimensionPixelSize(R.dimen.defaultShadowSize);

        // Converts dp defaults to pixels, truncated by the int cast; for example, 48dp at density
        // 2.0 gives 96px, and 2dp and 4dp give 4px and 8px.
        titlesSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        secondaryMenuHeightPercent = .9f;
        dividerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        innerShadowSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        menuEnabled = 0;
        centralTitleBackgroundColor = 0xFF000000;
        centralBackgroundColor = 0xFF555555;
        titlesPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        menuBackgroundColor = 0xFF555555;
        menuTitleBackgroundColor = 0xFF000000;
        centralContainerWidthPercent = .5f;
        cancelable = true;
        leftTitleText = "";
        rightTitleText = "";
        centralTitleText = "";
        closeButtonEnabled = true;
        titlesTextCaps = false;

        // Each attribute falls back to the default above when it is absent. The three title texts
        // are the exception: TypedArray.getString returns null for an unset attribute, and that
        // null replaces the empty-string default.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CascadeView);
            viewMode = a.getInt(R.styleable.CascadeView_viewMode, viewMode);
            this.openedMenu = a.getInt(R.styleable.CascadeView_openedMenu, this.openedMenu);
            cancelable = a.getBoolean(R.styleable.CascadeView_cancelable, cancelable);
            // With base and pbase 1, getFraction turns "50%" or "50%p" into 0.5, the plain factor
            // that getCentralContainerWidth multiplies by.
            centralContainerWidthPercent = a.getFraction(R.styleable.CascadeView_centralContainerWidthPercent, 1, 1, centralContainerWidthPercent);
            titlesSize = a.getDimensionPixelSize(R.styleable.CascadeView_titlesSize, titlesSize);
            secondaryMenuHeightPercent = a.getFraction(R.styleable.CascadeView_secondaryMenuHeightPercent, 1, 1, secondaryMenuHeightPercent);
            dividerSize = a.getDimensionPixelSize(R.styleable.CascadeView_dividerSize, dividerSize);
            innerShadowSize = a.getDimensionPixelSize(R.styleable.CascadeView_innerShadowSize, innerShadowSize);
            menuEnabled = a.getInt(R.styleable.CascadeView_menuEnabled, menuEnabled);
            centralTitleBackgroundColor = a.getColor(R.styleable.CascadeView_centralTitleBackgroundColor, centralTitleBackgroundColor);
            centralBackgroundColor = a.getColor(R.styleable.CascadeView_centralBackgroundColor, centralBackgroundColor);
            titlesPadding = a.getDimensionPixelSize(R.styleable.CascadeView_titlesPadding, titlesPadding);
            menuBackgroundColor = a.getColor(R.styleable.CascadeView_menuBackgroundColor, menuBackgroundColor);
            menuTitleBackgroundColor = a.getColor(R.styleable.CascadeView_menuTitleBackgroundColor, menuTitleBackgroundColor);
            leftTitleText = a.getString(R.styleable.CascadeView_leftTitleText);
            rightTitleText = a.getString(R.styleable.CascadeView_rightTitleText);
            centralTitleText = a.getString(R.styleable.CascadeView_centralTitleText);
            closeButtonEnabled = a.getBoolean(R.styleable.CascadeView_closeButtonEnabled, closeButtonEnabled);
            titlesTextCaps = a.getBoolean(R.styleable.CascadeView_titlesTextCaps, titlesTextCaps);

            // Returns the TypedArray to the framework pool; it must not be read after this.
            a.recycle();
        }

        // Listeners come from factory classes bound to this view; the close button gets both a
        // click listener and a key listener.
        closeButton.setOnClickListener(CascadeBackClickListener.create(this));
        rightTitle2.setOnClickListener(MenuOpenClickListener.create(this));
        leftTitle2.setOnClickListener(MenuCloseClickListener.create(this));
        closeButton.setOnKeyListener(FocusDownKeyListener.create(this));

        // Pushes the initial field values into the child views; sizes are applied later, in
        // onMeasure.
        applyState();
    }

    /**
     * Finds which container holds the focused view, records that view as the container's last
     * focused view, and for a move that leaves the container asks FocusFinder for a target next
     * door, focusing it when one is found. Returns false, so normal dispatch runs, when nothing
     * has focus, when focus lies outside all three containers, or when the focused view names its
     * own neighbour in that direction. In every other case it returns true and consumes the key,
     * even if no target is found.
     */
    private boolean moveFocus(final int direction) {

        {
            // Requires the context to be a BaseActivity; any other context throws
            // ClassCastException.
            View currentFocus = ((BaseActivity) getContext()).getCurrentFocus();

            // No focused view: let the default key handling run.
            if (currentFocus == null) {
                return false;
            }

            // 0 - left, 1 - central, 2 - right container
            final int activeContainer;

            // The checks run left, central, right; the first container that contains the focused
            // view decides.
            if (FocusFinder.containsView(leftContainer, currentFocus)) {
                activeContainer = 0;
            } else if (FocusFinder.containsView(centralContainer, currentFocus)) {
                activeContainer = 1;
            } else if (FocusFinder.containsView(rightContainer, currentFocus)) {
                activeContainer = 2;
            } else {
                activeContainer = -1;
            }

            if (activeContainer == -1) {
                return false;
            }

            switch (activeContainer) {
                case 1:
                    this.lastFocusedCentral = currentFocus;

                    if (direction == View.FOCUS_RIGHT) {
                        // View.NO_ID is -1, so a positive id means the focused view declares its
                        // own right neighbour; returning false lets super.dispatchKeyEvent follow
                        // it.
                        if (currentFocus.getNextFocusRightId() > 0) {
                            return false;
                        }
                        // Moving right from the central container targets the right container,
                        // starting from the view remembered there.
                        View v = FocusFinder.findFocusable(lastFocusedRight, rightContainer);
                        if (v != null) v.requestFocus();
                    }
                    if (direction == View.FOCUS_LEFT) {
                        if (currentFocus.getNextFocusLeftId() > 0) {
                            return false;
                        }
                        View v = FocusFinder.findFocusable(lastFocusedLeft, leftContainer);
                        if (v != null) v.requestFocus();
                    }

                    break;
                // A right press here finds no case below it, so it falls through to return true
                // and is consumed without moving focus.
                case 2:
                    this.lastFocusedRight = currentFocus;

                    if (direction == View.FOCUS_LEFT) {
                        if (currentFocus.getNextFocusLeftId() > 0) {
                            return false;
                        }
                        // Candidates are passed in this order: the remembered central view with
                        // centralFragmentContainer, then the remembered left view with
                        // leftContainer.
                        View v = FocusFinder.findFocusable(lastFocusedCentral, centralFragmentContainer, lastFocusedLeft, leftContainer);
                        if (v != null) v.requestFocus();
                    }
                    break;
                // A left press inside the left container likewise ends at return true without
                // moving focus.
                case 0:
                    this.lastFocusedLeft = currentFocus;

                    if (direction == View.FOCUS_RIGHT) {
                        if (currentFocus.getNextFocusRightId() > 0) {
                            return false;
                        }
                        // Going right from the left menu passes the remembered central view,
                        // centralFragmentContainer and centralContainer, then the remembered right
                        // view and rightContainer.
                        View view = FocusFinder.findFocusable(lastFocusedCentral, centralFragmentContainer, centralContainer, lastFocusedRight, rightContainer);
                        if (view != null) view.requestFocus();
                    }
                    break;

            }
        }
        // Reached for every focused view inside a container, whether or not focus actually moved.
        return true;
    }

    /**
     * Sets container visibilities from menuEnabled, and with both menus also from viewMode and
     * openedMenu. It then re-runs the property setters with the current field values, so colours,
     * texts, padding, caps, the close button and click handling all match the fields. Called from
     * init and after state restore. INVISIBLE keeps each view's layout space, which the x values
     * in onLayout assume.
     */
    private void applyState() {

        switch (menuEnabled) {
            case 1:

                // Left menu only: the right container is hidden, the left inner container is
                // shown, and neither collapsed tab is shown.
                rightContainer.setVisibility(View.INVISIBLE);
                leftContainer.setVisibility(View.VISIBLE);
                leftInnerContainer.setVisibility(View.VISIBLE);
                leftTitle2.setVisibility(View.INVISIBLE);

                rightTitle2.setVisibility(View.INVISIBLE);
                break;

            case 2:

                rightContainer.setVisibility(View.VISIBLE);
                rightInnerContainer.setVisibility(View.VISIBLE);
                leftContainer.setVisibility(View.INVISIBLE);
                leftTitle2.setVisibility(View.INVISIBLE);

                rightTitle2.setVisibility(View.INVISIBLE);
                break;

            // Neither menu: the inner containers are left as they are, since an INVISIBLE parent
            // does not draw its children.
            case 3:
                rightContainer.setVisibility(View.INVISIBLE);
                leftContainer.setVisibility(View.INVISIBLE);

                leftTitle2.setVisibility(View.INVISIBLE);

                rightTitle2.setVisibility(View.INVISIBLE);
                break;

            default:
                rightContainer.setVisibility(View.VISIBLE);
                leftContainer.setVisibility(View.VISIBLE);

                // Split mode shows both inner containers and hides both collapsed tabs.
                if (viewMode == VIEW_MODE_SPLIT) {

                    rightInnerContainer.setVisibility(View.VISIBLE);
                    leftInnerContainer.setVisibility(View.VISIBLE);
                    leftTitle2.setVisibility(View.INVISIBLE);

                    rightTitle2.setVisibility(View.INVISIBLE);

                } else {

                    // Icon mode, left open: the right inner container is hidden and its tab
                    // rightTitle2 is shown in its place. The else branch mirrors this for the
                    // right menu.
                    if (openedMenu == LEFT_MENU) {
                        rightInnerContainer.setVisibility(View.INVISIBLE);
                        leftInnerContainer.setVisibility(View.VISIBLE);
                        leftTitle2.setVisibility(View.INVISIBLE);
                        rightTitle2.setVisibility(View.VISIBLE);
                    } else {
                        rightInnerContainer.setVisibility(View.VISIBLE);
                        leftInnerContainer.setVisibility(View.INVISIBLE);
                        leftTitle2.setVisibility(View.VISIBLE);
                        rightTitle2.setVisibility(View.INVISIBLE);
                    }
                }

                break;
        }

        // Going through the setters also rebuilds the click listener and the shadow gradients, not
        // just the stored fields.
        setCancelable(cancelable);
        setCentralTitleBackgroundColor(centralTitleBackgroundColor);
        setCentralBackgroundColor(centralBackgroundColor);
        setTitlesPadding(titlesPadding);
        setMenuBackgroundColor(menuBackgroundColor);
        setMenuTitleBackgroundColor(menuTitleBackgroundColor);
        setLeftTitleText(leftTitleText);
        setRightTitleText(rightTitleText);
        setCentralTitleText(centralTitleText);
        setCloseButtonEnabled(closeButtonEnabled);
        setTitlesTextCaps(titlesTextCaps);
    }

    /**
     * Example: padded height 720 × 0.9 gives 648 for both menus.
     */
    private float getMenuHeight() {
        return getWidgetHeight() * secondaryMenuHeightPercent;
    }

    /**
     * In icon mode the menu takes what remains after the central content and one collapsed tab; in
     * split mode each menu takes half of what remains. Example: width 1000, central 500,
     * titlesSize 96 give 404 in icon mode and 250 in split mode. Shadows are not counted here.
     */
    private float getMenuWidth() {
        if (this.viewMode == VIEW_MODE_ICONS) {
            return getWidgetWidth() - getCentralContainerWidth(false) - titlesSize;
        }
        return (getWidgetWidth() - getCentralContainerWidth(false)) / 2.0f;
    }

    /**
     * Measured height minus vertical padding; 0 before the first measure.
     */
    private int getWidgetHeight() {
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Measured width minus horizontal padding; 0 before the first measure.
     */
    private int getWidgetWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Starts a fade to full alpha whose callback is a FocusRequestCallback. It calls showListener
     * right after starting the fade, not when the fade ends, then broadcasts ACTION_VISIBLE.
     */
    public final void show() {
        ViewAnimations.fadeTo(this, 1, new FocusRequestCallback(this));

        if (showListener != null) {
            showListener.onShow();
        }

        // setPackage limits delivery to receivers inside this app.
        getContext().sendBroadcast(new Intent(ACTION_VISIBLE).setPackage(getContext().getPackageName()));
    }

    /**
     * Starts a fade to zero alpha and then notifies hideListener; unlike show() it sends no
     * broadcast. Also called by the gesture listener's finishScale when cancelable.
     */
    public final void hide() {
        ViewAnimations.fadeTo(this, 0);

        if (hideListener != null) {
            hideListener.onHide();
        }
    }

    /**
     * Intercepts only key-down events for D-pad left and right while this view's visibility is
     * VISIBLE. When moveFocus returns true, super is skipped, so neither the children nor the
     * default focus search see that press. Key-up events and all other keys always go to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN && getVisibility() == View.VISIBLE) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    handled = moveFocus(View.FOCUS_LEFT);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    handled = moveFocus(View.FOCUS_RIGHT);
                    break;
            }
        }

        return handled || super.dispatchKeyEvent(event);
    }

    /**
     * Every touch event reaches touchListener first. When it sets touchConsumed, this same event
     * object is turned into ACTION_CANCEL before normal dispatch, so the children receive a cancel
     * instead of the original action.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchListener.onTouch(this, ev);
        if (touchListener.touchConsumed) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getCentralBackgroundColor() {
        return centralBackgroundColor;
    }

    public int getCentralContainerShadowSize() {
        return centralContainerShadowSize;
    }

    public float getCentralContainerWidthPercent() {
        return centralContainerWidthPercent;
    }

    public int getCentralTitleBackgroundColor() {
        return centralTitleBackgroundColor;
    }

    public String getCentralTitleText() {
        return centralTitleText;
    }

    public int getDividerSize() {
        return dividerSize;
    }

    public int getInnerShadowSize() {
        return innerShadowSize;
    }

    public String getLeftTitleText() {
        return leftTitleText;
    }

    public int getMenuBackgroundColor() {
        return menuBackgroundColor;
    }

    public int getMenuEnabled() {
        return menuEnabled;
    }

    public int getMenuTitleBackgroundColor() {
        return menuTitleBackgroundColor;
    }

    /**
     * Returns LEFT_MENU or RIGHT_MENU as stored; besides the public field itself, it is changed
     * only by attributes, restored state and setOpenedMenu.
     */
    public int getOpenedMenu() {
        return this.openedMenu;
    }

    public String getRightTitleText() {
        return rightTitleText;
    }

    public float getSecondaryMenuHeightPercent() {
        return secondaryMenuHeightPercent;
    }

    public int getTitlesPadding() {
        return titlesPadding;
    }

    public int getTitlesSize() {
        return titlesSize;
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * Registers the focus and touch-mode listeners only while attached; onDetachedFromWindow
     * removes the same instances.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
        getViewTreeObserver().addOnTouchModeChangeListener(touchModeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        getViewTreeObserver().removeOnTouchModeChangeListener(touchModeListener);
    }

    /**
     * Lets FrameLayout lay out the children, then overrides only centralContainer's x. Example
     * with padded width 1000, menu 404, titlesSize 96, shadow 10: both menus in icon mode give 394
     * with the left menu open and 86 with the right open; split mode gives (1000 - 520) / 2 = 240;
     * left menu only gives 394; right only and no menus give -10. The shadow offsets make the
     * content edge meet the menus.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (positionLocked) {
            return;
        }

        // Only the split branch uses this rounded width.
        int centralWidth = (int) getCentralContainerWidth(true);
        float centralX;
        switch (menuEnabled) {
            case 3:
                centralX = -centralContainerShadowSize;
                break;
            case 1:
                centralX = getMenuWidth();
                centralX = centralX - centralContainerShadowSize;
                break;
            case 2:
                centralX = -centralContainerShadowSize;
                break;
            default:
                // Any viewMode other than VIEW_MODE_ICONS is centred here; the subtraction is
                // integer, so odd remainders round toward zero.
                if (viewMode != VIEW_MODE_ICONS) {
                    centralX = (getWidgetWidth() - centralWidth) / 2;
                } else {
                    if (openedMenu == LEFT_MENU) {
                        centralX = getMenuWidth();
                        centralX = centralX - centralContainerShadowSize;
                    } else {
                        centralX = titlesSize;
                        centralX = centralX - centralContainerShadowSize;
                    }
                }
                break;
        }

        // Left padding is added and the sum rounded. setX stores the offset from the layout
        // position as translationX, which stays until the next unlocked onLayout.
        centralContainer.setX(Math.round(centralX + getPaddingLeft()));
    }

    /**
     * Uses the spec size as-is for EXACTLY and AT_MOST, and the display size when the spec is
     * UNSPECIFIED. setMeasuredDimension must come before the width helpers, since they read the
     * measured size. The method then rewrites child layout params and measures children with the
     * original specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int w;
        int h;

        if (modeWidth == MeasureSpec.UNSPECIFIED) {
            w = getContext().getResources().getDisplayMetrics().widthPixels;
        } else {
            w = sizeWidth;
        }

        if (modeHeight == MeasureSpec.UNSPECIFIED) {
            h = getContext().getResources().getDisplayMetrics().heightPixels;
        } else {
            h = sizeHeight;
        }

        setMeasuredDimension(w, h);

        int centralWidth;

        // With a single menu the central container also covers the hidden side. Split mode adds a
        // full menu width and icon mode adds a tab width. Example: 520 + 250 = 770 or 520 + 96 =
        // 616. With no menus it spans the whole width plus both shadows, 1000 + 20 = 1020.
        switch (menuEnabled) {
            case 3:
                centralWidth = getWidgetWidth() + centralContainerShadowSize * 2;
                break;
            case 1:
                if (this.viewMode == VIEW_MODE_SPLIT) {
                    centralWidth = Math.round(getCentralContainerWidth(true) + getMenuWidth());
                } else {
                    centralWidth = Math.round(getCentralContainerWidth(true) + titlesSize);
                }
                break;
            case 2:
                if (this.viewMode == VIEW_MODE_SPLIT) {
                    centralWidth = Math.round(getCentralContainerWidth(true) + getMenuWidth());
                } else {
                    centralWidth = Math.round(getCentralContainerWidth(true) + titlesSize);
                }
                break;
            default:
                centralWidth = Math.round(getCentralContainerWidth(true));
                break;
        }

        // The layout params are changed in place, without setLayoutParams; measureChildren at the
        // end reads them in this same pass.
        centralContainer.getLayoutParams().width = centralWidth;
        centralContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        centralTitleContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        centralTitleContainer.getLayoutParams().height = titlesSize;

        closeButton.getLayoutParams().width = titlesSize;
        closeButton.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        centralShadowUp.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        centralShadowUp.getLayoutParams().height = innerShadowSize;

        centralShadowDown.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        centralShadowDown.getLayoutParams().height = innerShadowSize;

        leftShadowUp.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        leftShadowUp.getLayoutParams().height = innerShadowSize;

        leftShadowDown.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        leftShadowDown.getLayoutParams().height = innerShadowSize;

        rightShadowUp.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        rightShadowUp.getLayoutParams().height = innerShadowSize;

        rightShadowDown.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        rightShadowDown.getLayoutParams().height = innerShadowSize;

        // Both menus get the same rounded size, e.g. 404 × 648 with the earlier numbers.
        int menuWidth = Math.round(getMenuWidth());
        int menuHeight = Math.round(getMenuHeight());

        leftContainer.getLayoutParams().width = menuWidth;
        leftContainer.getLayoutParams().height = menuHeight;

        rightContainer.getLayoutParams().width = menuWidth;
        rightContainer.getLayoutParams().height = menuHeight;

        // The central side shadows take the menu height, not the full height.
        centralShadowLeft.getLayoutParams().height = menuHeight;
        centralShadowRight.getLayoutParams().height = menuHeight;

        leftTitle.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        leftTitle.getLayoutParams().height = titlesSize;

        rightTitle.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        rightTitle.getLayoutParams().height = titlesSize;

        leftTitle2.getLayoutParams().width = titlesSize;
        leftTitle2.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        rightTitle2.getLayoutParams().width = titlesSize;
        rightTitle2.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        // measureChildren skips GONE children and measures the rest against the parent specs,
        // using the params written above.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * State from another class goes to super unchanged. Otherwise the super state is restored
     * first, then every field, then applyState pushes them into the views; sizes take effect at
     * the next measure.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        this.viewMode = ss.viewMode;
        this.openedMenu = ss.openedMenu;
        this.cancelable = ss.cancelable;
        this.centralContainerWidthPercent = ss.centralContainerWidthPercent;
        this.centralContainerShadowSize = ss.centralContainerShadowSize;
        this.titlesSize = ss.titlesSize;
        this.secondaryMenuHeightPercent = ss.secondaryMenuHeightPercent;
        this.dividerSize = ss.dividerSize;
        this.innerShadowSize = ss.innerShadowSize;
        this.menuEnabled = ss.menuEnabled;
        this.centralTitleBackgroundColor = ss.centralTitleBackgroundColor;
        this.centralBackgroundColor = ss.centralBackgroundColor;
        this.titlesPadding = ss.titlesPadding;
        this.menuBackgroundColor = ss.menuBackgroundColor;
        this.menuTitleBackgroundColor = ss.menuTitleBackgroundColor;
        this.leftTitleText = ss.leftTitleText;
        this.rightTitleText = ss.rightTitleText;
        this.centralTitleText = ss.centralTitleText;
        this.closeButtonEnabled = ss.closeButtonEnabled;
        this.titlesTextCaps = ss.titlesTextCaps;

        applyState();
    }

    /**
     * Copies every configuration field. Listeners, the last focused views, positionLocked and the
     * fragments are not part of the saved state.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.viewMode = this.viewMode;
        ss.openedMenu = this.openedMenu;
        ss.cancelable = this.cancelable;
        ss.centralContainerWidthPercent = this.centralContainerWidthPercent;
        ss.centralContainerShadowSize = this.centralContainerShadowSize;
        ss.titlesSize = this.titlesSize;
        ss.secondaryMenuHeightPercent = this.secondaryMenuHeightPercent;
        ss.dividerSize = this.dividerSize;
        ss.innerShadowSize = this.innerShadowSize;
        ss.menuEnabled = this.menuEnabled;
        ss.centralTitleBackgroundColor = this.centralTitleBackgroundColor;
        ss.centralBackgroundColor = this.centralBackgroundColor;
        ss.titlesPadding = this.titlesPadding;
        ss.menuBackgroundColor = this.menuBackgroundColor;
        ss.menuTitleBackgroundColor = this.menuTitleBackgroundColor;
        ss.leftTitleText = this.leftTitleText;
        ss.rightTitleText = this.rightTitleText;
        ss.centralTitleText = this.centralTitleText;
        ss.closeButtonEnabled = this.closeButtonEnabled;
        ss.titlesTextCaps = this.titlesTextCaps;

        return ss;
    }

    /**
     * Turns the gesture listener's scale handling on or off and sets or clears this view's click
     * listener from CascadeClickListener. Clearing the listener does not undo the clickability set
     * in init.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;

        if (cancelable) {
            touchListener.scaleEnabled = true;
            setOnClickListener(CascadeClickListener.create(this));
        } else {
            touchListener.scaleEnabled = false;
            setOnClickListener(null);
        }
    }

    /**
     * Applies the colour to the central fragment area and to both collapsed tabs. The two
     * gradients run from the opaque colour to fully transparent: the up shadow fades downward and
     * the down shadow fades upward. The version check uses setBackground from API 16 and the older
     * setBackgroundDrawable below that.
     */
    public void setCentralBackgroundColor(int centralBackgroundColor) {
        this.centralBackgroundColor = centralBackgroundColor;
        centralFragmentContainer.setBackgroundColor(centralBackgroundColor);

        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{centralBackgroundColor, 0x00000000});

        GradientDrawable gd2 = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{centralBackgroundColor, 0x00000000});

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            centralShadowUp.setBackground(gd);
            centralShadowDown.setBackground(gd2);
        } else {
            centralShadowUp.setBackgroundDrawable(gd);
            centralShadowDown.setBackgroundDrawable(gd2);
        }

        leftTitle2.setBackgroundColor(centralBackgroundColor);
        rightTitle2.setBackgroundColor(centralBackgroundColor);
    }

    /**
     * Only stored; onMeasure and onLayout read the new size after the requested layout.
     */
    public void setCentralContainerShadowSize(int centralContainerShadowSize) {
        this.centralContainerShadowSize = centralContainerShadowSize;

        requestLayout();
    }

    /**
     * Changes the central width and, through getMenuWidth, both menu widths at the next layout.
     */
    public void setCentralContainerWidthPercent(float centralContainerWidthPercent) {
        this.centralContainerWidthPercent = centralContainerWidthPercent;

        requestLayout();
    }

    /**
     * Replaces the fragment in R.id.centralFragment with an asynchronous commit. Any exception,
     * such as a ClassCastException from a non-Activity context or an IllegalStateException after
     * state was saved, is caught and dropped, and the old fragment stays.
     */
    public void setCentralFragment(Fragment fragment) {
        try {
            ((Activity) getContext()).getFragmentManager().beginTransaction().replace(R.id.centralFragment, fragment).commit();
        } catch (Exception e) {
        }
    }

    public void setCentralTitleBackgroundColor(int centralTitleBackgroundColor) {
        this.centralTitleBackgroundColor = centralTitleBackgroundColor;
        centralTitleContainer.setBackgroundColor(centralTitleBackgroundColor);
    }

    public void setCentralTitleText(String centralTitleText) {
        this.centralTitleText = centralTitleText;
        centralTitle.setText(centralTitleText);
    }

    /**
     * GONE removes the button from layout, unlike INVISIBLE, so it takes no space in the title
     * row.
     */
    public void setCloseButtonEnabled(boolean closeButtonEnabled) {
        this.closeButtonEnabled = closeButtonEnabled;

        if (closeButtonEnabled) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
        requestLayout();
    }

    public void setInnerShadowSize(int innerShadowSize) {
        this.innerShadowSize = innerShadowSize;
        requestLayout();
    }

    /**
     * Same as setCentralFragment but for R.id.leftFragment; failures are dropped the same way.
     */
    public void setLeftFragment(Fragment fragment) {
        try {
            ((Activity) getContext()).getFragmentManager().beginTransaction().replace(R.id.leftFragment, fragment).commit();
        } catch (Exception e) {
        }
    }

    /**
     * The text goes both to the full menu title and to the vertical collapsed tab.
     */
    public void setLeftTitleText(String leftTitleText) {
        this.leftTitleText = leftTitleText;

        leftTitle.setText(leftTitleText);
        leftTitle2.setText(leftTitleText);
    }

    /**
     * Applies the colour to both menu fragment areas and builds the same two fades as
     * setCentralBackgroundColor. The same two drawable objects are set on the left and the right
     * shadows.
     */
    public void setMenuBackgroundColor(int menuBackgroundColor) {
        this.menuBackgroundColor = menuBackgroundColor;
        leftFragmentContainer.setBackgroundColor(menuBackgroundColor);
        rightFragmentContainer.setBackgroundColor(menuBackgroundColor);

        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{menuBackgroundColor, 0x00000000});

        GradientDrawable gd2 = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{menuBackgroundColor, 0x00000000});

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            leftShadowUp.setBackground(gd);
            leftShadowDown.setBackground(gd2);

            rightShadowUp.setBackground(gd);
            rightShadowDown.setBackground(gd2);
        } else {
            leftShadowUp.setBackgroundDrawable(gd);
            leftShadowDown.setBackgroundDrawable(gd2);

            rightShadowUp.setBackgroundDrawable(gd);
            rightShadowDown.setBackgroundDrawable(gd2);
        }
    }

    /**
     * Only stores the mode and requests layout; the next onMeasure and onLayout read it, while the
     * visibilities set by applyState are not re-run here.
     */
    public void setMenuEnabled(int enabled) {
        this.menuEnabled = enabled;
        requestLayout();
    }

    public void setMenuTitleBackgroundColor(int menuTitleBackgroundColor) {
        this.menuTitleBackgroundColor = menuTitleBackgroundColor;

        leftTitle.setBackgroundColor(menuTitleBackgroundColor);
        rightTitle.setBackgroundColor(menuTitleBackgroundColor);
    }

    public void setOnHideListener(OnHideListener onHideListener) {
        this.hideListener = onHideListener;
    }

    public void setOnShowListener(OnShowListener onShowListener) {
        this.showListener = onShowListener;
    }

    /**
     * Acts only in icon mode (any viewMode other than split) with both menus enabled; in any other
     * setup the call is ignored. It stores the menu, sets positionLocked so onLayout keeps the
     * animated position, and animates centralContainer to the x that onLayout would compute,
     * fading the collapsed tabs to match.
     */
    public void setOpenedMenu(int openedMenu) {
        if (this.viewMode != VIEW_MODE_SPLIT && menuEnabled == 0) {
            this.openedMenu = openedMenu;
            this.positionLocked = true;

            if (this.viewMode == VIEW_MODE_SPLIT) {
                switch (menuEnabled) {
                    case 1:
                        leftContainer.setVisibility(View.VISIBLE);
                        leftInnerContainer.setVisibility(View.VISIBLE);

                        float w = getCentralContainerWidth(true) + getMenuWidth();

                        float x = getPaddingLeft() + getMenuWidth() - centralContainerShadowSize;

                        ViewAnimations.animateBounds(centralContainer, Math.round(x), getPaddingTop(), Math.round(w), getWidgetHeight(), new HideRightContainerCallback(this));
                        break;
                    case 2:
                        rightContainer.setVisibility(View.VISIBLE);
                        rightInnerContainer.setVisibility(View.VISIBLE);

                        float width = getCentralContainerWidth(true) + getMenuWidth();
                        int x1 = getPaddingLeft() - centralContainerShadowSize;

                        ViewAnimations.animateBounds(centralContainer, x1, getPaddingTop(), Math.round(width), getWidgetHeight(), new HideLeftContainerCallback(this));
                        break;
                    case 3:
                        int paddingLeft = getPaddingLeft() - centralContainerShadowSize;
                        int width1 = getWidgetWidth() + centralContainerShadowSize * 2;
                        ViewAnimations.animateBounds(centralContainer, paddingLeft, getPaddingTop(), width1, getWidgetHeight(), new HideSideContainersCallback(this));
                        break;
                    default:
                        rightContainer.setVisibility(View.VISIBLE);
                        leftContainer.setVisibility(View.VISIBLE);
                        rightInnerContainer.setVisibility(View.VISIBLE);
                        leftInnerContainer.setVisibility(View.VISIBLE);

                        float x2 = getPaddingLeft() + (getWidgetWidth() - getCentralContainerWidth(true)) / 2;
                        ViewAnimations.animateBounds(centralContainer, Math.round(x2), getPaddingTop(), Math.round(getCentralContainerWidth(true)), getWidgetHeight(), new FocusHideCallback(this));
                        break;
                }
            } else {
                switch (menuEnabled) {
                    case 1:
                        leftContainer.setVisibility(View.VISIBLE);
                        leftInnerContainer.setVisibility(View.VISIBLE);
                        ViewAnimations.fadeTo(leftTitle2, 0);
                        ViewAnimations.fadeTo(rightTitle2, 0);

                        float x2 = getPaddingLeft() + getMenuWidth() - centralContainerShadowSize;
                        ViewAnimations.animateBounds(centralContainer, Math.round(x2), getPaddingTop(), Math.round(getCentralContainerWidth(true) + titlesSize), getWidgetHeight(), new EndHideCallback(this));
                        break;
                    case 2:
                        rightContainer.setVisibility(View.VISIBLE);
                        rightInnerContainer.setVisibility(View.VISIBLE);
                        ViewAnimations.fadeTo(leftTitle2, 0);
                        ViewAnimations.fadeTo(rightTitle2, 0);

                        float width = getCentralContainerWidth(true) + titlesSize;
                        int x1 = getPaddingLeft() - centralContainerShadowSize;
                        ViewAnimations.animateBounds(centralContainer, x1, getPaddingTop(), Math.round(width), getWidgetHeight(), new ResetHideCallback(this));
                        break;
                    case 3:
                        ViewAnimations.fadeTo(leftTitle2, 0);
                        ViewAnimations.fadeTo(rightTitle2, 0);

                        int paddingLeft = getPaddingLeft() - centralContainerShadowSize;
                        int width1 = getWidgetWidth() + centralContainerShadowSize * 2;
                        ViewAnimations.animateBounds(centralContainer, paddingLeft, getPaddingTop(), width1, getWidgetHeight(), new ResetAllHideCallback(this));
                        break;
                    default:
                        // All four containers are made visible before the central container
                        // slides, including the inner container it is about to cover.
                        rightContainer.setVisibility(View.VISIBLE);
                        rightInnerContainer.setVisibility(View.VISIBLE);
                        leftContainer.setVisibility(View.VISIBLE);
                        leftInnerContainer.setVisibility(View.VISIBLE);

                        int x = 0;

                        // Example with padding 0, menu 404, titlesSize 96 and shadow 10: left open
                        // gives x = 394 with rightTitle2 faded in; right open gives x = 86 with
                        // leftTitle2 faded in. These match onLayout.
                        if (this.openedMenu == LEFT_MENU) {
                            x = Math.round(getPaddingLeft() + getMenuWidth() - centralContainerShadowSize);
                            ViewAnimations.fadeTo(leftTitle2, 0);
                            ViewAnimations.fadeTo(rightTitle2, 1);
                        } else {
                            x = getPaddingLeft() + titlesSize - centralContainerShadowSize;
                            ViewAnimations.fadeTo(leftTitle2, 1);
                            ViewAnimations.fadeTo(rightTitle2, 0);
                        }

                        // The width stays the central width with shadows (520 in the example);
                        // StatusHideCallback is passed to the animation.
                        ViewAnimations.animateBounds(centralContainer, x, getPaddingTop(), Math.round(getCentralContainerWidth(true)), getWidgetHeight(), new StatusHideCallback(this));
                        break;
                }
            }
        }
    }

    /**
     * Same as setCentralFragment but for R.id.rightFragment; failures are dropped the same way.
     */
    public void setRightFragment(Fragment fragment) {
        try {
            ((Activity) getContext()).getFragmentManager().beginTransaction().replace(R.id.rightFragment, fragment).commit();
        } catch (Exception e) {
        }
    }

    public void setRightTitleText(String rightTitleText) {
        this.rightTitleText = rightTitleText;

        rightTitle.setText(rightTitleText);
        rightTitle2.setText(rightTitleText);
    }

    public void setSecondaryMenuHeightPercent(float secondaryMenuHeightPercent) {
        this.secondaryMenuHeightPercent = secondaryMenuHeightPercent;
        requestLayout();
    }

    /**
     * Sets only horizontal padding; the vertical padding of the three titles is set to 0.
     */
    public void setTitlesPadding(int titlesPadding) {
        this.titlesPadding = titlesPadding;

        centralTitle.setPadding(titlesPadding, 0, titlesPadding, 0);
        leftTitle.setPadding(titlesPadding, 0, titlesPadding, 0);
        rightTitle.setPadding(titlesPadding, 0, titlesPadding, 0);
    }

    /**
     * Only the central title's height changes at once; the title rows, tabs and close button pick
     * up the new size in onMeasure.
     */
    public void setTitlesSize(int titlesSize) {
        this.titlesSize = titlesSize;
        centralTitle.setHeight(this.titlesSize);
    }

    /**
     * Applies caps to all five title views, including the two vertical tabs.
     */
    public void setTitlesTextCaps(boolean titlesTextCaps) {
        this.titlesTextCaps = titlesTextCaps;

        rightTitle.setAllCaps(titlesTextCaps);
        rightTitle2.setAllCaps(titlesTextCaps);

        leftTitle.setAllCaps(titlesTextCaps);
        leftTitle2.setAllCaps(titlesTextCaps);

        centralTitle.setAllCaps(titlesTextCaps);
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        requestLayout();
    }

    /**
     * Called from hide() right after the fade-out starts.
     */
    public static interface OnHideListener {
        public void onHide();
    }

    /**
     * Called from show() right after the fade-in starts, before the broadcast.
     */
    public static interface OnShowListener {
        public void onShow();
    }

    /**
     * Holds a copy of every configuration field. writeToParcel and SavedState(Parcel) must keep
     * the same order field for field, since values are read back by position.
     */
    static final class SavedState extends BaseSavedState {
        /**
         * Parcelable requires this static CREATOR to rebuild instances and arrays from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator() {
            public CascadeView.SavedState createFromParcel(Parcel parcel) {
                return new CascadeView.SavedState(parcel);
            }

            public CascadeView.SavedState[] newArray(int size) {
                return new CascadeView.SavedState[size];
            }
        };

        private boolean cancelable;
        private int centralBackgroundColor;
        private int centralContainerShadowSize;
        private float centralContainerWidthPercent;
        private int centralTitleBackgroundColor;
        private String centralTitleText;
        private boolean closeButtonEnabled;
        private int dividerSize;
        private int innerShadowSize;
        private String leftTitleText;
        private int menuBackgroundColor;
        private int menuEnabled;
        private int menuTitleBackgroundColor;
        private int openedMenu;
        private String rightTitleText;
        private float secondaryMenuHeightPercent;
        private int titlesPadding;
        private int titlesSize;
        private boolean titlesTextCaps;
        private int viewMode;
        /**
         * Never assigned in this class, so they are written as 0. They fill four int slots between
         * closeButtonEnabled and titlesTextCaps in the parcel.
         */
        private int spare1, spare2, spare3, spare4;

        /**
         * Reads in exactly the order of writeToParcel. Booleans travel as ints, and any value
         * other than 1 reads back as false.
         */
        public SavedState(Parcel source) {
            super(source);
            this.viewMode = source.readInt();
            this.openedMenu = source.readInt();
            this.cancelable = source.readInt() == 1;
            this.centralContainerWidthPercent = source.readFloat();
            this.centralContainerShadowSize = source.readInt();
            this.titlesSize = source.readInt();
            this.secondaryMenuHeightPercent = source.readFloat();
            this.dividerSize = source.readInt();
            this.innerShadowSize = source.readInt();
            this.menuEnabled = source.readInt();
            this.centralTitleBackgroundColor = source.readInt();
            this.centralBackgroundColor = source.readInt();
            this.titlesPadding = source.readInt();
            this.menuBackgroundColor = source.readInt();
            this.menuTitleBackgroundColor = source.readInt();
            this.leftTitleText = source.readString();
            this.rightTitleText = source.readString();
            this.centralTitleText = source.readString();
            this.closeButtonEnabled = source.readInt() == 1;
            this.spare1 = source.readInt();
            this.spare2 = source.readInt();
            this.spare3 = source.readInt();
            this.spare4 = source.readInt();
            this.titlesTextCaps = source.readInt() == 1;
        }

        /**
         * Used by onSaveInstanceState, which fills the fields after construction.
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * super is written first so the BaseSavedState data comes before this class's fields,
         * matching super(source) in the reading constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeInt(this.viewMode);
            dest.writeInt(this.openedMenu);
            dest.writeInt(this.cancelable ? 1 : 0);

            dest.writeFloat(this.centralContainerWidthPercent);
            dest.writeInt(this.centralContainerShadowSize);
            dest.writeInt(this.titlesSize);
            dest.writeFloat(this.secondaryMenuHeightPercent);
            dest.writeInt(this.dividerSize);
            dest.writeInt(this.innerShadowSize);
            dest.writeInt(this.menuEnabled);
            dest.writeInt(this.centralTitleBackgroundColor);
            dest.writeInt(this.centralBackgroundColor);
            dest.writeInt(this.titlesPadding);
            dest.writeInt(this.menuBackgroundColor);
            dest.writeInt(this.menuTitleBackgroundColor);
            dest.writeString(this.leftTitleText);
            dest.writeString(this.rightTitleText);
            dest.writeString(this.centralTitleText);

            dest.writeInt(this.closeButtonEnabled ? 1 : 0);

            dest.writeInt(this.spare1);
            dest.writeInt(this.spare2);
            dest.writeInt(this.spare3);
            dest.writeInt(this.spare4);

            dest.writeInt(this.titlesTextCaps ? 1 : 0);
        }
    }
}
