/*
 * Forwards each click to SettingsFragment.onLegalTermsClicked with the clicked view; the instance
 * holds only the fragment passed to create.
 */
package fr.synonia.nrj.fragments;

import android.view.View;


final class SettingsLegalTermsClickListener implements View.OnClickListener {
  private final SettingsFragment fragment;

  private SettingsLegalTermsClickListener(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(SettingsFragment fragment) {
    return new SettingsLegalTermsClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    this.fragment.onLegalTermsClicked(v);
  }
}
