/*
 * Runnable that re-enters BannerAdHelper.scheduleSlideOut for a view and ad once the visible delay
 * set by SlideInTask has passed.
 */
package fr.synonia.nrj.helpers;

import android.view.View;

import fr.synonia.nrj.ads.InterstitialAd;

final class DelayedSlideOutTask implements Runnable {
  private final View view;
  private final InterstitialAd ad;

  private DelayedSlideOutTask(View view, InterstitialAd ad) {
    this.view = view;
    this.ad = ad;
  }

  public static Runnable create(View view, InterstitialAd ad) {
    return new DelayedSlideOutTask(view, ad);
  }

  @Override
  public void run() {
    // Goes through scheduleSlideOut so its zero-duration check can end the loop.
    BannerAdHelper.scheduleSlideOut(view, ad);
  }
}
