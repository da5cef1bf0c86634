/*
 * Touch listener that hides a tip by calling ViewReveal.hideWithCircularReveal with the anchor as
 * the view to hide and the target as the view animated.
 */
package fr.synonia.nrj.helpers;

import android.view.MotionEvent;
import android.view.View;

/**
 * OnTouchListener hiding the tip with a circular reveal when touched.
 */
final class TouchRevealListener implements View.OnTouchListener {

    private final View anchorView;
    private final View targetView;

    private TouchRevealListener(View anchorView, View targetView) {
        this.anchorView = anchorView;
        this.targetView = targetView;
    }

    public static View.OnTouchListener create(final View anchorView, final View targetView) {
        return new TouchRevealListener(anchorView, targetView);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Order matters: anchorView is the view set GONE at the end, and targetView is the one the
        // circular reveal runs on.
        ViewReveal.hideWithCircularReveal(anchorView, targetView);
        // Returning true consumes every touch, so views below the tip get none.
        return true;
    }
}
