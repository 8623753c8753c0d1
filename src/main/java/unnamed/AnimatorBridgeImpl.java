/*
 * Forwards pause-listener registration, pausing and resuming straight to the given Animator,
 * implementing AnimatorBridge with no state of its own.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorBridgeImpl implements AnimatorBridge {

    @Override
    public void addPauseListener(Animator animator, AnimatorListenerAdapter listener) {
        animator.addPauseListener(listener);
    }

    @Override
    public void pauseAnimator(Animator animator) {
        animator.pause();
    }

    @Override
    public void resumeAnimator(Animator animator) {
        animator.resume();
    }
}
