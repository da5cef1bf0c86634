/*
 * Sends every frame update of a ValueAnimator to MainActivity.onCollapseUpdate, passing the
 * animator so the activity can read the current animated value.
 */
package fr.synonia.nrj.activities;

import android.animation.ValueAnimator;

final class MainActivityAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
  private final MainActivity activity;

  private MainActivityAnimatorListener(MainActivity activity) {
    this.activity = activity;
  }

  public static ValueAnimator.AnimatorUpdateListener create(MainActivity activity) {
    return new MainActivityAnimatorListener(activity);
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animator) {
    activity.onCollapseUpdate(animator);
  }
}
