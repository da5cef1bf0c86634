/*
 * Forwards each update from a ValueAnimator to the captured activity's expand-update handler, and
 * passes the animator itself along. While the animator holds this listener, the activity stays
 * referenced.
 */
package fr.synonia.nrj.activities;

import android.animation.ValueAnimator;

final class MainActivityAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final MainActivity activity;

    private MainActivityAnimatorUpdateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Each call builds a new listener. Registering two of them on one animator calls the handler
     * twice per update.
     */
    public static ValueAnimator.AnimatorUpdateListener create(MainActivity mainActivity) {
        return new MainActivityAnimatorUpdateListener(mainActivity);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.activity.onExpandUpdate(valueAnimator);
    }
}
