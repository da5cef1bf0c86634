/*
 * Carries a Date fixed at creation into switch callbacks: whenever the compound button toggles,
 * onReminderSwitchChanged on the LiveFragment receives that date, the button and its new checked
 * state. The field keeps the caller's Date reference.
 */
package fr.synonia.nrj.fragments;

import android.widget.CompoundButton;

import java.util.Date;

final class LiveCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final LiveFragment fragment;

    private final Date date;

    private LiveCheckedChangeListener(LiveFragment fragment, Date date) {
        this.fragment = fragment;
        this.date = date;
    }

    public static CompoundButton.OnCheckedChangeListener create(LiveFragment fragment, Date date) {
        return new LiveCheckedChangeListener(fragment, date);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        fragment.onReminderSwitchChanged(date, button, isChecked);
    }
}
