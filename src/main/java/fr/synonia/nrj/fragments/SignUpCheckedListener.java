/*
 * Relays checked-state changes to SignUpFragment.onJoinGameChecked with the button and its new
 * state; the instance holds nothing beyond the fragment passed to create, the only way to build
 * one.
 */
package fr.synonia.nrj.fragments;

import android.widget.CompoundButton;


final class SignUpCheckedListener implements CompoundButton.OnCheckedChangeListener {
  private final SignUpFragment fragment;

  private SignUpCheckedListener(SignUpFragment fragment) {
    this.fragment = fragment;
  }

  public static CompoundButton.OnCheckedChangeListener create(SignUpFragment fragment) {
    return new SignUpCheckedListener(fragment);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    this.fragment.onJoinGameChecked(buttonView, isChecked);
  }
}
