/*
 * Forwards each animation frame to Slider.setThumbRadius; the animator must produce Integer
 * values, such as one built with ValueAnimator.ofInt, or the cast on update throws
 * ClassCastException.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.mimetec.stalkertv.extensions.views.Slider;

/**
 * Pushes the animated thumb radius into the slider.
 */
public final class ThumbRadiusListener implements ValueAnimator.AnimatorUpdateListener {

    private final Slider slider;

    private ThumbRadiusListener(Slider slider) {
        this.slider = slider;
    }

    public static ValueAnimator.AnimatorUpdateListener create(Slider slider) {
        return new ThumbRadiusListener(slider);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        slider.setThumbRadius((Integer) animation.getAnimatedValue());
    }
}
