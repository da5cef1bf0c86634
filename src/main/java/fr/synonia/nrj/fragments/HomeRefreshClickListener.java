/*
 * Routes each click, with its view, to onNextClicked of the HomeFragment bound at creation; the
 * constructor is private, so instances come only from create.
 */
package fr.synonia.nrj.fragments;

import android.view.View;

final class HomeRefreshClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    private HomeRefreshClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(HomeFragment fragment) {
        return new HomeRefreshClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onNextClicked(view);
    }
}
