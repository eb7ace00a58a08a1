/*
 * Routes a view's touch events to either a swipe GestureDetector or a ScaleGestureDetector, based
 * on a touchMode kept across events: 0 idle, 1 single-finger swipes, 2 two-finger scaling.
 * ACTION_DOWN enters mode 1 only when gesturesEnabled is set, and a second pointer switches to 2
 * when scaleEnabled is set. Lifting one pointer returns to 1 or 0, and UP or CANCEL resets to 0.
 * touchConsumed is shared with both inner listeners and blocks dispatch to the detectors while it
 * is true.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener {

    private GestureDetector swipeDetector;
    private ScaleGestureDetector scaleDetector;

    private boolean gesturesEnabled = true; //для выкл/вкл свайпов
    public boolean scaleEnabled = true; //для выкл/вкл мультитача

    private int touchMode;
    /**
     * Cleared on every DOWN, UP and CANCEL, so a value set during one gesture never carries into
     * the next.
     */
    public boolean touchConsumed; //отметка, что жест уже обработан и дальнейшие события не передаются детекторам

    private Context appContext;

    public GestureTouchListener(Context context) {
        // The application context is kept so the listener does not hold on to an activity.
        appContext = context.getApplicationContext();
        swipeDetector = new GestureDetector(context.getApplicationContext(), new SwipeGestureListener());
        scaleDetector = new ScaleGestureDetector(context.getApplicationContext(), new ScaleGestureListener());
    }

    public void resetTouchConsumed() {
        touchConsumed = false;
    }

    public void finishSwipe() {
        touchConsumed = false;
    }

    public void finishScale() {
        touchConsumed = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        // The reset happens before dispatch, so the UP or CANCEL event itself lands in mode 0 and
        // is consumed by the default branch without reaching either detector.
        if (event.getActionMasked()==MotionEvent.ACTION_UP || event.getActionMasked()==MotionEvent.ACTION_CANCEL) {
            touchMode = 0;
            touchConsumed = false;
        }
        if (event.getActionMasked()==MotionEvent.ACTION_DOWN) {
            if (gesturesEnabled) {
                touchMode = 1;
            }
            touchConsumed = false;
        }

        // When scaleEnabled is false, a second finger leaves the mode unchanged and events keep
        // going to the swipe detector.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && scaleEnabled) { //если двое пальцев
            touchMode = 2;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) { // если осталось одно нажатие
            if (gesturesEnabled) {
                touchMode = 1;
            } else {
                touchMode = 0;
            }
        }

        // 1 - свайпы, 2 - масштабирование, иначе событие просто поглощается
        if (!touchConsumed) {
            // When touchConsumed is true, handled stays false and the event reaches neither
            // detector.
            switch (touchMode) {
                case 1:
                    handled = swipeDetector.onTouchEvent(event);
                    break;
                case 2:
                    handled = scaleDetector.onTouchEvent(event);
                    break;
                default:
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDown(MotionEvent e) {
            // Returning true here makes the detector report the DOWN as handled, so onTouch
            // returns true and the view keeps receiving the rest of the gesture.
            return true;
        }

        // e1 - точка касания, от которой начали свайп, e2 - текущая точка
        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The threshold is fetched from AppUtils on every scroll callback.
            float threshold = AppUtils.getSwipeThreshold(appContext);
            // distanceX and distanceY are the movement since the previous callback, measured as
            // old position minus new. A move from x=100 to x=140 gives distanceX = -40.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {  // если по X вообще смещается больше чем по Y
                if (Math.abs(distanceX) > threshold) {
                    touchConsumed = true;
                    // A negative distanceX means the finger moved right, a positive one that it
                    // moved left. Both branches clear touchConsumed again.
                    if (distanceX < 0) {
                        resetTouchConsumed();
                    } else {
                        finishSwipe();
                    }
                }
            } else if (Math.abs(distanceY) > threshold) {  // по Y
                touchConsumed = true;
                touchConsumed = false;
            }
            return true;
        }
    }

    final class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            // Only a change of more than 10% counts. A factor of 1.15 gives |1 - 1.15| = 0.15 and
            // passes, while 0.95 gives 0.05 and is ignored.
            if (Math.abs(1 - detector.getScaleFactor()) > 0.1f) {
                touchConsumed = true;
                // 1 - factor < 0 means the factor is above 1, that is, the fingers are spreading
                // apart.
                if (1 - detector.getScaleFactor() < 0) {
                    touchConsumed = false;
                    return true;
                }
                finishScale();
            }
            // Returning true tells ScaleGestureDetector the event was handled. It therefore
            // measures the next factor from this point rather than from the start of the gesture.
            return true;
        }
    }

}
