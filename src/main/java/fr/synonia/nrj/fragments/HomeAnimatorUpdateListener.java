/*
 * Relays every frame update of a ValueAnimator to onControlsAnimationUpdate of the HomeFragment
 * given to create, passing the animator itself so the fragment reads the current animated value
 * there.
 */
package fr.synonia.nrj.fragments;

import android.animation.ValueAnimator;

final class HomeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final HomeFragment fragment;

    private HomeAnimatorUpdateListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static ValueAnimator.AnimatorUpdateListener create(HomeFragment fragment) {
        return new HomeAnimatorUpdateListener(fragment);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        fragment.onControlsAnimationUpdate(animator);
    }
}
