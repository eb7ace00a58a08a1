/*
 * A player overlay that inflates its own layout of text, button and container views and routes
 * their clicks to listeners set by the owner. Interface changes such as visibility, state and mode
 * are stored in public fields. They are then applied by posting InterfaceUpdater.create(this) to a
 * main-thread handler, so the timer's background thread can also hide the interface. Single taps
 * on the view, found by a GestureDetector, toggle the interface. While mode is 0 and a timer is
 * present, each finished touch restarts a three-second countdown that hides it.
 */
package com.mimetec.stalkertv.extensions.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetec.stalkertv.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.InterfaceUpdater;
import unnamed.PlayerCheckBoxListener;
import unnamed.TouchModes;

/**
 * A Player interface.
 */
public class PlayerView extends FrameLayout implements View.OnClickListener {
  public View topContainer;
  public View centralContainer;
  public View bottomContainer;
  public ImageView playPauseButton;
  public TextView errorTextView;
  public View progressBar;
  public int state;
  public int mode;
  public ImageCheckBox.OnCheckedChangeListener checkBoxListener;
  public Timer timer;
  /**
   * Starts true; taps toggle it and the hide countdown clears it.
   */
  public boolean interfaceVisible = true;
  private TextView nameTextView;
  private TextView infoTextView;

  private ImageCheckBox checkBox;
  private ImageButton settingsButton;
  private ImageButton menuButton;
  private ImageView previousButton;
  private ImageView nextButton;

  /**
   * Bound to the main looper so posted interface updates run on the UI thread, whichever thread
   * asks for them.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  private OnClickListener menuClickListener;
  private OnClickListener previousClickListener;
  private OnClickListener nextClickListener;
  private TouchModes playerContent;
  private GestureDetector gestureDetector;

  public PlayerView(Context context) {
    super(context);
    init(context);
  }

  public PlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public PlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  private void updateInterface() {
    handler.post(InterfaceUpdater.create(this));
  }

  /**
   * The layout must be inflated before the findViewById lookups. The null texts start both labels
   * as GONE, and the final post applies the starting interface state.
   */
  private void init(Context context) {
    inflate(context, R.layout.player_view, this);
    setClickable(true);
    nameTextView = findViewById(R.id.nameTextView);
    infoTextView = findViewById(R.id.infoTextView);
    checkBox = findViewById(R.id.checkBox);
    settingsButton = findViewById(R.id.settingsButton);
    menuButton = findViewById(R.id.menuButton);
    topContainer = findViewById(R.id.topContainer);
    centralContainer = findViewById(R.id.centralContainer);
    bottomContainer = findViewById(R.id.bottomContainer);
    previousButton = findViewById(R.id.previousButton);
    playPauseButton = findViewById(R.id.playPauseButton);
    nextButton = findViewById(R.id.nextButton);
    errorTextView = findViewById(R.id.errorTextView);
    progressBar = findViewById(R.id.progressBar);
    gestureDetector = new GestureDetector(context, new TouchGestureListener());
    menuButton.setOnClickListener(this);
    previousButton.setOnClickListener(this);
    playPauseButton.setOnClickListener(this);
    nextButton.setOnClickListener(this);
    settingsButton.setOnClickListener(this);
    checkBox.setOnCheckedChangeListener(new PlayerCheckBoxListener(this));

    setMainText(null);
    setInfoText(null);

    updateInterface();
  }

  /** A pending hide ends with the view, and so does the hide timer's thread. */
  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (timer != null) {
      timer.cancel();
    }
  }

  /**
   * This applies only in mode 0 and only once timer is non-null; init never creates a timer. A
   * press cancels the pending hide, and a release starts a fresh Timer that hides the interface
   * 3000 ms later, since a cancelled Timer cannot schedule again. Either way the event is then
   * dispatched normally.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent event) {
    if (mode == 0) {
      if (timer != null) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
          timer.cancel();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
          timer = new Timer();
          timer.schedule(new TimerTask() {
            @Override public final void run() {
              // This runs on the Timer's own thread. setInterfaceVisible only posts to the main
              // handler, so the views still change on the UI thread.
              setInterfaceVisible(false);
            }
          }, 3000);
        }
      }
    }
    return super.dispatchTouchEvent(event);
  }

  /**
   * A click reported for a view carrying this view's own id toggles the interface. Other clicks go
   * by id to the matching listener, and nothing happens when that listener is null.
   */
  @Override public void onClick(View view) {
    if (getId() == view.getId()) {
      setInterfaceVisible(!interfaceVisible);
    } else {
      switch (view.getId()) {
        case R.id.menuButton:
          if (menuClickListener != null) {
            menuClickListener.onClick(view);
          }
          break;
        case R.id.playPauseButton:
          if (playerContent != null && state != 4
              && state != 3
              && state != 2) {
            // play/pause is not handled here
          }
          break;
        case R.id.previousButton:
          if (previousClickListener != null) {
            previousClickListener.onClick(view);
          }
          break;
        case R.id.nextButton:
          if (nextClickListener != null) {
            nextClickListener.onClick(view);
          }
          break;
      }
    }
  }

  /**
   * Every event goes to the detector, and onDown returns true. That claims the whole gesture, so
   * later events reach the detector and taps can be recognised.
   */
  @Override public boolean onTouchEvent(MotionEvent event) {
    return gestureDetector.onTouchEvent(event);
  }

  /**
   * This goes through ImageCheckBox.setChecked, so the image updates but no checked-change
   * listener is notified.
   */
  public void setCheckBoxChecked(boolean checked) {
    checkBox.setChecked(checked);
  }

  public void setCheckBoxListner(ImageCheckBox.OnCheckedChangeListener checkBoxListener) {
    this.checkBoxListener = checkBoxListener;
  }

  public void setCheckBoxVisible(boolean visible) {
    checkBox.setVisibility(visible ? VISIBLE : GONE);
  }

  /**
   * Like setMode and setInterfaceVisible, this stores the value and leaves applying it to the
   * posted update.
   */
  public void setCurrentState(int state) {
    this.state = state;
    updateInterface();
  }

  public void setErrorText(CharSequence text) {
    errorTextView.setText(text);
  }

  /**
   * Null or empty text sets the label to GONE, so it takes no space.
   */
  public void setInfoText(CharSequence text) {
    infoTextView.setText(text);
    infoTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
  }

  public void setInterfaceVisible(boolean visible) {
    interfaceVisible = visible;
    updateInterface();
  }

  public void setMainText(CharSequence text) {
    nameTextView.setText(text);
    nameTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
  }

  public void setMenuClickListener(OnClickListener clickListener) {
    this.menuClickListener = clickListener;
  }

  public void setMode(int mode) {
    this.mode = mode;
    updateInterface();
  }

  public void setNextButtonVisible(boolean visible) {
    nextButton.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setNextClickListener(OnClickListener nextClickListener) {
    this.nextClickListener = nextClickListener;
  }

  public void setPlayerContent(TouchModes playerContent) {
    this.playerContent = playerContent;
  }

  public void setPreviousButtonVisible(boolean visible) {
    previousButton.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setPreviousClickListener(OnClickListener previousClickListener) {
    this.previousClickListener = previousClickListener;
  }

  final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override public final boolean onDoubleTap(MotionEvent event) {
      return true;
    }

    @Override public final boolean onDown(MotionEvent event) {
      return true;
    }

    @Override public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {
      return super.onScroll(e1, e2, dX, dY);
    }

    /**
     * This fires only for a tap not followed by a second one, so a double tap leaves the interface
     * as it is.
     */
    @Override public final boolean onSingleTapConfirmed(MotionEvent event) {
      setInterfaceVisible(!interfaceVisible);
      return true;
    }
  }
}
