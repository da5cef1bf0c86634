/*
 * Stateless singleton that passes each click to InformationsActivity's static share method, along
 * with the clicked view. No activity instance is held, so one object serves every view.
 */
package fr.synonia.nrj.activities;

import android.view.View;

/**
 * This instance is created once at class load and shared.
 */
final class SettingsListeningQualityFifthStaticClickListener implements View.OnClickListener {
    private static final SettingsListeningQualityFifthStaticClickListener instance = new SettingsListeningQualityFifthStaticClickListener();

    private SettingsListeningQualityFifthStaticClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        InformationsActivity.shareCurrentMedia(view);
    }
}
