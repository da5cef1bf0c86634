/*
 * Forwards each click to SettingsFragment.onSiteClicked with the clicked view; the instance holds
 * only the fragment passed to create.
 */
package fr.synonia.nrj.fragments;

import android.view.View;


final class SettingsSiteClickListener implements View.OnClickListener {
  private final SettingsFragment fragment;

  private SettingsSiteClickListener(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(SettingsFragment fragment) {
    return new SettingsSiteClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    this.fragment.onSiteClicked(v);
  }
}
