/*
 * Turns a click into a call to the captured activity's country selector, and passes the clicked
 * view through unchanged. The listener keeps the activity referenced for as long as the view holds
 * it.
 */
package fr.synonia.nrj.activities;

import android.view.View;

final class ChangeInformationAClickListener implements View.OnClickListener {
    private final ChangeInformationActivity activity;

    private ChangeInformationAClickListener(ChangeInformationActivity changeInformationActivity) {
        this.activity = changeInformationActivity;
    }

    /**
     * The constructor is private, so this factory is the only way to build one. Each call returns
     * a new listener.
     */
    public static View.OnClickListener create(ChangeInformationActivity changeInformationActivity) {
        return new ChangeInformationAClickListener(changeInformationActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.openCountrySelector(view);
    }
}
