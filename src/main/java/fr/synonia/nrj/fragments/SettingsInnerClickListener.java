package fr.synonia.nrj.fragments;

import android.view.View;


/**
 * Retry of a failed Facebook login: each click checks the settings' Facebook switch again, which
 * starts the login anew. It keeps the fragment referenced while attached.
 */
final class SettingsInnerClickListener implements View.OnClickListener {
  private final SettingsFragment owner;

  private SettingsInnerClickListener(SettingsFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(SettingsFragment owner) {
    return new SettingsInnerClickListener(owner);
  }

  @Override
  public void onClick(View v) {
    this.owner.facebookSwitch.setChecked(true);
  }
}
