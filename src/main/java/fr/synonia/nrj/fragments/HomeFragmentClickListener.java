/*
 * Routes each click, with its view, to onLiveCloseClicked of the HomeFragment bound at creation;
 * the constructor is private, so instances come only from create.
 */
package fr.synonia.nrj.fragments;

import android.view.View;

final class HomeFragmentClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    private HomeFragmentClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(HomeFragment fragment) {
        return new HomeFragmentClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onLiveCloseClicked(view);
    }
}
