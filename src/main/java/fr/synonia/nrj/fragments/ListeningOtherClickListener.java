package fr.synonia.nrj.fragments;

import android.view.View;

/**
 * Shared stateless instance. Clicks call the static ListeningFragment.onListeningOtherClicked,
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
        ListeningFragment.onListeningOtherClicked(view);
    }
}
