/*
 * Builds ObjectAnimators for fading, scaling and moving or resizing views, and runs every one
 * through start, which turns on auto-cancel and wraps the optional end callback. WIDTH and HEIGHT
 * animate layout params rather than draw-time size, so the parent lays the view out again on each
 * frame.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;

/**
 * Small view animations. A newer animation of the same properties of a view cancels the older one;
 * the end callback runs only when an animation completes.
 */
public final class ViewAnimations {

    /**
     * Reads and writes LayoutParams.width, so the view must already have layout params.
     */
    private static final Property<View, Integer> WIDTH = new Property<View, Integer>(Integer.class, "layoutWidth") {
        @Override
        public Integer get(View view) {
            return view.getLayoutParams().width;
        }

        @Override
        public void set(View view, Integer value) {
            view.getLayoutParams().width = value;
            // Setting the field alone does not start a new measure and layout pass.
            view.requestLayout();
        }
    };

    private static final Property<View, Integer> HEIGHT = new Property<View, Integer>(Integer.class, "layoutHeight") {
        @Override
        public Integer get(View view) {
            return view.getLayoutParams().height;
        }

        @Override
        public void set(View view, Integer value) {
            view.getLayoutParams().height = value;
            view.requestLayout();
        }
    };

    public interface EndCallback {
        void onFinished();
    }

    public static void fadeTo(View view, float alpha) {
        fadeTo(view, alpha, null);
    }

    /**
     * Makes the view VISIBLE before fading in, and INVISIBLE once it has faded to 0.
     */
    public static void fadeTo(final View view, final float alpha, final EndCallback callback) {
        // Set before the animation starts, so an INVISIBLE or GONE view is on screen while its
        // alpha rises.
        if (alpha > 0) {
            view.setVisibility(View.VISIBLE);
        }
        // This wrapper runs only after an uncancelled end, so a fade-out cut off by a newer fade
        // never sets INVISIBLE.
        start(ObjectAnimator.ofFloat(view, View.ALPHA, alpha), new EndCallback() {
            @Override
            public void onFinished() {
                // Only an exact 0 target hides the view: fadeTo(view, 0.1f) leaves it VISIBLE at
                // 10% alpha.
                if (alpha == 0) {
                    view.setVisibility(View.INVISIBLE);
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    public static void scaleTo(View view, float scale) {
        start(ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, scale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, scale)), null);
    }

    /**
     * Moves the view to (x, y) and sizes its layout params to width x height.
     */
    public static void animateBounds(View view, int x, int y, int width, int height, EndCallback callback) {
        // Width and height start from the current laid-out pixel size, not the params, so a view
        // whose params hold MATCH_PARENT or WRAP_CONTENT still starts from its real size.
        start(ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.X, x),
                PropertyValuesHolder.ofFloat(View.Y, y),
                PropertyValuesHolder.ofInt(WIDTH, view.getWidth(), width),
                PropertyValuesHolder.ofInt(HEIGHT, view.getHeight(), height)), callback);
    }

    private static void start(ObjectAnimator animator, final EndCallback callback) {
        // Auto-cancel matches by target and property set, so scaleTo does not cancel a running
        // fadeTo on the same view.
        animator.setAutoCancel(true);
        animator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also follows a cancel, so this per-start flag is what tells a
            // completed run from a cancelled one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && callback != null) {
                    callback.onFinished();
                }
            }
        });
        animator.start();
    }
}
