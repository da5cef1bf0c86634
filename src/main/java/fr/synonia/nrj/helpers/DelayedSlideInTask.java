/*
 * Runnable that re-enters BannerAdHelper.scheduleSlideIn for a view and ad once the hidden delay
 * set by SlideOutTask has passed.
 */
package fr.synonia.nrj.helpers;

import android.view.View;

import fr.synonia.nrj.ads.InterstitialAd;

final class DelayedSlideInTask implements Runnable {
  private final View view;
  private final InterstitialAd ad;

  private DelayedSlideInTask(View view, InterstitialAd ad) {
    this.view = view;
    this.ad = ad;
  }

  public static Runnable create(View view, InterstitialAd ad) {
    return new DelayedSlideInTask(view, ad);
  }

  @Override
  public void run() {
    // Goes through scheduleSlideIn so a hidden duration that is now zero ends the loop here.
    BannerAdHelper.scheduleSlideIn(view, ad);
  }
}
