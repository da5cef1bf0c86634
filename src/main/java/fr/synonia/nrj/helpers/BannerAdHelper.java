/*
 * Shows an ad of a requested format inside a container, then starts a slide-in and slide-out loop.
 * SlideInTask, DelayedSlideOutTask, SlideOutTask and DelayedSlideInTask keep calling back into the
 * two schedule methods. The loop stops only when the ad reports a zero visible or hidden duration
 * at one of those checks. If the application is not initialized, the container is hidden instead.
 */
package fr.synonia.nrj.helpers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.ads.AppConstants;
import fr.synonia.nrj.ads.InterstitialAd;

public final class BannerAdHelper {

  /**
   * Does nothing when AppConstants returns no ad for the type, leaving the container as it was.
   */
  public static void showAd(Activity activity, ViewGroup container, int adType) {
    if (BaseApplication.isInitialized()) {

      final InterstitialAd ad = AppConstants.getInstance().getAd(adType);
      if (ad != null) {
        ad.setActivity(activity);
        // Every callback is empty, so completion, success and errors from the ad get no reaction
        // here.
        ad.setAdListener(new InterstitialAd.AdListener() {
          @Override
          public void onComplete() {
          }

          @Override
          public void onSuccess(Object response) {

          }

          @Override
          public void onError(Exception exception) {

          }
        });

        // A type that matches none of the four format constants falls back to the standard layout,
        // as does FORMAT_STANDARD itself.
        if (adType == AppConstants.FORMAT_STANDARD) {
          ad.showStandard(container);
        } else if (adType == AppConstants.FORMAT_ALTERNATE) {
          ad.showAlternate(container);
        } else if (adType == AppConstants.FORMAT_EXTENDED) {
          ad.showExtended(container);
        } else if (adType == AppConstants.FORMAT_COMPACT) {
          ad.showCompact(container);
        } else {
          ad.showStandard(container);
        }
        // Runs only after the ad has been placed in the container, so the slide animation moves
        // the filled view.
        scheduleSlideIn(container, ad);
      }
    } else {
      // GONE also removes the container from layout, so it takes no space while the app is
      // uninitialized.
      container.setVisibility(View.GONE);
    }
  }

  /**
   * A zero visible duration means the ad never slides in and the loop never starts; otherwise the
   * slide-in is posted to run on the view's message queue.
   */
  public static void scheduleSlideIn(View view, InterstitialAd ad) {
    if (ad.getVisibleDuration() != 0) {
      view.post(SlideInTask.create(view, ad));
    }
  }

  /**
   * Reached from DelayedSlideOutTask once the visible period ends; a zero hidden duration stops
   * the loop with the ad left showing.
   */
  public static void scheduleSlideOut(View view, InterstitialAd ad) {
    if (ad.getHiddenDuration() != 0) {
      view.post(SlideOutTask.create(view, ad));
    }
  }
}
