/*
 * Forwards each click to HomeFragment.onMarketingCloseClicked with the clicked view; the instance
 * holds only the fragment passed to create.
 */
package fr.synonia.nrj.fragments;

import android.view.View;


final class HomeMarketingCloseClickListener implements View.OnClickListener {
  private final HomeFragment fragment;

  private HomeMarketingCloseClickListener(HomeFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(HomeFragment fragment) {
    return new HomeMarketingCloseClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    this.fragment.onMarketingCloseClicked(v);
  }
}
