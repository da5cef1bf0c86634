package fr.synonia.nrj.fragments;

import android.view.View;

import fr.synonia.nrj.player.PlayerManager;

/**
 * Shared stateless instance. Clicks dislike the current song through PlayerManager.dislike,
 * holding no fragment.
 */
final class ListeningOtherClickListener implements View.OnClickListener {
    private static final ListeningOtherClickListener INSTANCE = new ListeningOtherClickListener();

    private ListeningOtherClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        PlayerManager.getInstance().dislike();
    }
}
