/*
 * Turns a click into a call to the captured activity's birthdate picker, and passes the clicked
 * view through unchanged. The listener keeps the activity referenced while the view holds it.
 */
package fr.synonia.nrj.activities;

import android.view.View;

final class ChangeInformationBClickListener implements View.OnClickListener {
    private final ChangeInformationActivity activity;

    private ChangeInformationBClickListener(ChangeInformationActivity changeInformationActivity) {
        this.activity = changeInformationActivity;
    }

    /**
     * This is the only entry point, since the constructor is private. Each call builds a separate
     * listener bound to the given activity.
     */
    public static View.OnClickListener create(ChangeInformationActivity changeInformationActivity) {
        return new ChangeInformationBClickListener(changeInformationActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.showBirthdatePicker(view);
    }
}
