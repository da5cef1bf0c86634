/*
 * Relays checked-state changes to SettingsFragment.onTipsToggled with the button and its new
 * state; the instance holds nothing beyond the fragment passed to create, the only way to build
 * one.
 */
package fr.synonia.nrj.fragments;

import android.widget.CompoundButton;


final class SettingsTipsCheckedListener implements CompoundButton.OnCheckedChangeListener {
  private final SettingsFragment fragment;

  private SettingsTipsCheckedListener(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static CompoundButton.OnCheckedChangeListener create(SettingsFragment fragment) {
    return new SettingsTipsCheckedListener(fragment);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    this.fragment.onTipsToggled(buttonView, isChecked);
  }
}
