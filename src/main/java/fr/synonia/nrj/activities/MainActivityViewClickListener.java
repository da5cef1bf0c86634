/*
 * Click listener that passes every click, with the clicked view, to
 * MainActivity.onLiveBannerClick; the private constructor leaves create as the only factory.
 */
package fr.synonia.nrj.activities;

import android.view.View;

final class MainActivityViewClickListener implements View.OnClickListener {
  private final MainActivity activity;

  private MainActivityViewClickListener(MainActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MainActivity activity) {
    return new MainActivityViewClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onLiveBannerClick(view);
  }
}
