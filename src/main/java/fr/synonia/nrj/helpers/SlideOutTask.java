/*
 * Runnable that slides a view down by its own height and then, after the ad's hidden duration,
 * queues the slide-in half of the loop.
 */
package fr.synonia.nrj.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.LinearInterpolator;

import fr.synonia.nrj.ads.InterstitialAd;

final class SlideOutTask implements Runnable {
  private final View view;
  private final InterstitialAd ad;

  private SlideOutTask(View view, InterstitialAd ad) {
    this.view = view;
    this.ad = ad;
  }

  public static Runnable create(View view, InterstitialAd ad) {
    return new SlideOutTask(view, ad);
  }

  @Override
  public void run() {
    // Moving by getHeight shifts the view down by its full height, over 500 ms at constant speed.
    view.animate()
        .translationY(view.getHeight())
        .setDuration(500)
        .setInterpolator(new LinearInterpolator())
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            // The duration is taken as seconds; 3 gives a 3000 ms wait before DelayedSlideInTask
            // calls scheduleSlideIn.
            view.postDelayed(DelayedSlideInTask.create(view, ad), ad.getHiddenDuration() * 1000);
          }
        })
        .start();
  }
}
