package fr.synonia.nrj.fragments;

import android.view.View;

/**
 * Shared stateless instance. Clicks call the static ListeningFragment.onListeningClicked, holding
 * no fragment.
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
        ListeningFragment.onListeningClicked(view);
    }
}
