/*
 * One shared, stateless instance serves every caller, and each click goes with its view to the
 * static HomeFragment.onAccessClicked, so no fragment is held.
 */
package fr.synonia.nrj.fragments;

import android.view.View;

final class HomeAccessClickListener implements View.OnClickListener {
    private static final HomeAccessClickListener INSTANCE = new HomeAccessClickListener();

    private HomeAccessClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        HomeFragment.onAccessClicked(view);
    }
}
