/*
 * Sends each click to AlarmSettingsFragment.openRadioPicker, passing the clicked view; the
 * instance holds nothing but the fragment given to create, the only way to build one.
 */
package fr.synonia.nrj.fragments;

import android.view.View;

final class AlarmSettingsRadioClickListener implements View.OnClickListener {
  private final AlarmSettingsFragment fragment;

  private AlarmSettingsRadioClickListener(AlarmSettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(AlarmSettingsFragment fragment) {
    return new AlarmSettingsRadioClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    this.fragment.openRadioPicker(v);
  }
}
