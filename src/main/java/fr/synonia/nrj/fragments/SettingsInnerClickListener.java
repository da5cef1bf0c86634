package fr.synonia.nrj.fragments;

import android.view.View;


/**
 * Sends each click, with its view, to SettingsFragment$1.onViewClicked and keeps that owner
 * referenced while attached.
 */
final class SettingsInnerClickListener implements View.OnClickListener {
  private final SettingsFragment$1 owner;

  private SettingsInnerClickListener(SettingsFragment$1 owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(SettingsFragment$1 owner) {
    return new SettingsInnerClickListener(owner);
  }

  @Override
  public void onClick(View v) {
    this.owner.onViewClicked(v);
  }
}
