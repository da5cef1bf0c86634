/*
 * Forwards each click to ApplicationsFragment.onRetryClicked with the App captured at creation and
 * the clicked view, so every listener stays tied to the one app it was built for.
 */
package fr.synonia.nrj.fragments;

import android.view.View;

import fr.synonia.nrj.models.App;


final class ApplicationClickListener implements View.OnClickListener {
  private final ApplicationsFragment fragment;

  private final App app;

  private ApplicationClickListener(ApplicationsFragment fragment, App app) {
    this.fragment = fragment;
    this.app = app;
  }

  public static View.OnClickListener create(ApplicationsFragment fragment, App app) {
    return new ApplicationClickListener(fragment, app);
  }

  @Override
  public void onClick(View v) {
    this.fragment.onRetryClicked(app, v);
  }
}
