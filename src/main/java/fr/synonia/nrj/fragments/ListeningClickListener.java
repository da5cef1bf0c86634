package fr.synonia.nrj.fragments;

import android.view.View;

import fr.synonia.nrj.player.PlayerManager;

/**
 * Shared stateless instance. Clicks like the current song through PlayerManager.like, holding no
 * fragment.
 */
final class ListeningClickListener implements View.OnClickListener {
    private static final ListeningClickListener INSTANCE = new ListeningClickListener();

    private ListeningClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        PlayerManager.getInstance().like();
    }
}
