/*
 * Routes checked-state changes of a toggle to AlarmPageFragment.onNextAlarmToggled, adding the
 * Alarm captured at creation to the button and its new state.
 */
package fr.synonia.nrj.fragments;

import android.widget.CompoundButton;

import fr.synonia.nrj.models.Alarm;

final class AlarmCheckedListener implements CompoundButton.OnCheckedChangeListener {
  private final AlarmPageFragment fragment;

  /**
   * Set once in the constructor, so each listener always reports the same alarm.
   */
  private final Alarm alarm;

  private AlarmCheckedListener(AlarmPageFragment fragment, Alarm alarm) {
    this.fragment = fragment;
    this.alarm = alarm;
  }

  public static CompoundButton.OnCheckedChangeListener create(AlarmPageFragment fragment, Alarm alarm) {
    return new AlarmCheckedListener(fragment, alarm);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    this.fragment.onNextAlarmToggled(alarm, buttonView, isChecked);
  }
}
