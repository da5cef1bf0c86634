/*
 * Forwards each click to HomeFragment.onMarketingDismissClicked with the clicked view; the
 * instance holds only the fragment passed to create.
 */
package fr.synonia.nrj.fragments;

import android.view.View;


final class HomeMarketingDismissClickListener implements View.OnClickListener {
  private final HomeFragment fragment;

  private HomeMarketingDismissClickListener(HomeFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(HomeFragment fragment) {
    return new HomeMarketingDismissClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    this.fragment.onMarketingDismissClicked(v);
  }
}
