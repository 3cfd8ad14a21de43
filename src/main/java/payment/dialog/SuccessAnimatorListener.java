/*
 * Listener for the success animation: on the end event it sets its stored Lottie view to progress
 * 0.7, so the view rests there instead of on the final frame. The other three callbacks are empty.
 */
package payment.dialog;

import android.animation.Animator;

import com.airbnb.lottie.LottieAnimationView;

public final class SuccessAnimatorListener implements Animator.AnimatorListener {
    public final LottieAnimationView animationView;

    public SuccessAnimatorListener(LottieAnimationView animatorView) {
        this.animationView=animatorView;
    }

    @Override
    public void onAnimationCancel(Animator p0) {
    }

    // Holds the animation on a fixed frame once it has played through.
    @Override
    public void onAnimationEnd(Animator p0) {
        LottieAnimationView animationView = this.animationView;
        if (animationView != null) {
            // Progress is a fraction of the whole animation, so 0.7F is 70% of the way through.
            animationView.setProgress(0.7F);
        }
    }

    @Override
    public void onAnimationRepeat(Animator p0) {
    }

    @Override
    public void onAnimationStart(Animator p0) {

    }
}
