package fr.synonia.nrj.activities;

import android.view.View;

import fr.synonia.nrj.player.PlayerManager;

/**
 * Stateless singleton that, on each click, asks the player manager singleton to skip to the
 * previous item. The clicked view is ignored.
 */
final class SettingsListeningQualitySecondStaticClickListener implements View.OnClickListener {
    private static final SettingsListeningQualitySecondStaticClickListener instance = new SettingsListeningQualitySecondStaticClickListener();

    private SettingsListeningQualitySecondStaticClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        // The manager is looked up on every click rather than cached in a field.
        PlayerManager.getInstance().skipToPrevious();
    }
}
