/*
 * Routes each click, with its view, to onPreviousClicked of the HomeFragment bound at creation;
 * the constructor is private, so instances come only from create.
 */
package fr.synonia.nrj.fragments;

import android.view.View;

final class HomeSettingsClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    private HomeSettingsClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(HomeFragment fragment) {
        return new HomeSettingsClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onPreviousClicked(view);
    }
}
