/*
 * Lets implementations add pause listeners to an Animator and pause and resume it through one
 * interface.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

interface AnimatorBridge {
    void addPauseListener(Animator animator, AnimatorListenerAdapter listener);

    void pauseAnimator(Animator animator);

    void resumeAnimator(Animator animator);
}
