/*
 * One shared, stateless instance serves every caller, and each click goes with its view to the
 * static HomeFragment.onAccessSecondClicked, so no fragment is held.
 */
package fr.synonia.nrj.fragments;

import android.view.View;

final class HomeAccessSecondClickListener implements View.OnClickListener {
    private static final HomeAccessSecondClickListener INSTANCE = new HomeAccessSecondClickListener();

    private HomeAccessSecondClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        HomeFragment.onAccessSecondClicked(view);
    }
}
