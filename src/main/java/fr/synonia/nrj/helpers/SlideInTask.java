/*
 * Runnable that slides a view back to its resting position and then, after the ad's visible
 * duration, queues the slide-out half of the loop.
 */
package fr.synonia.nrj.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.LinearInterpolator;

import fr.synonia.nrj.ads.InterstitialAd;

final class SlideInTask implements Runnable {
  private final View view;
  private final InterstitialAd ad;

  private SlideInTask(View view, InterstitialAd ad) {
    this.view = view;
    this.ad = ad;
  }

  public static Runnable create(View view, InterstitialAd ad) {
    return new SlideInTask(view, ad);
  }

  @Override
  public void run() {
    // Translation 0 undoes the offset that SlideOutTask applies, over 500 ms at constant speed.
    view.animate()
        .translationY(0)
        .setDuration(500)
        .setInterpolator(new LinearInterpolator())
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            // The duration is taken as seconds; 5 gives a 5000 ms delay before DelayedSlideOutTask
            // calls scheduleSlideOut.
            view.postDelayed(DelayedSlideOutTask.create(view, ad), ad.getVisibleDuration() * 1000);
          }
        })
        .start();
  }
}
