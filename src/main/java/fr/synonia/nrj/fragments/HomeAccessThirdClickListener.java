/*
 * One shared, stateless instance serves every caller, and each click goes with its view to the
 * static HomeFragment.onAccessThirdClicked, so no fragment is held.
 */
package fr.synonia.nrj.fragments;

import android.view.View;

final class HomeAccessThirdClickListener implements View.OnClickListener {
    private static final HomeAccessThirdClickListener INSTANCE = new HomeAccessThirdClickListener();

    private HomeAccessThirdClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        HomeFragment.onAccessThirdClicked(view);
    }
}
