/*
 * Turns a click into a call to the captured activity's closeWithResult, and passes the clicked
 * view along. The listener keeps the activity referenced while any view holds it.
 */
package fr.synonia.nrj.activities;

import android.view.View;

final class SettingsListeningQualityCClickListener implements View.OnClickListener {
    private final SettingsListeningQualityActivity activity;

    private SettingsListeningQualityCClickListener(SettingsListeningQualityActivity settingsListeningQualityActivity) {
        this.activity = settingsListeningQualityActivity;
    }

    /**
     * The constructor is private, so this factory is the only way to build one. Each call returns
     * a separate listener bound to the given activity.
     */
    public static View.OnClickListener create(SettingsListeningQualityActivity settingsListeningQualityActivity) {
        return new SettingsListeningQualityCClickListener(settingsListeningQualityActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.closeWithResult(view);
    }
}
