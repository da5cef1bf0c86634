/*
 * Routes each click, with its view, to onQualityClicked of the SettingsFragment bound at creation;
 * the constructor is private, so instances come only from create.
 */
package fr.synonia.nrj.fragments;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
    private final SettingsFragment fragment;

    private SettingsClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(SettingsFragment fragment) {
        return new SettingsClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onQualityClicked(view);
    }
}
