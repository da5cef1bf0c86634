/*
 * Forwards each click, with the clicked view, to showTimePicker of the AddAlarmFragment passed to
 * create; create is the only way to build one.
 */
package fr.synonia.nrj.fragments;

import android.view.View;

final class AddAlarmClickListener implements View.OnClickListener {
    private final AddAlarmFragment fragment;

    private AddAlarmClickListener(AddAlarmFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AddAlarmFragment fragment) {
        return new AddAlarmClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.showTimePicker(view);
    }
}
