/*
 * Each click calls selectFirstQuality with the clicked view on the ListeningQualityFragment passed
 * to create; ListeningQualitySelectListener is its counterpart and calls selectSecondQuality
 * instead.
 */
package fr.synonia.nrj.fragments;

import android.view.View;

final class ListeningQualityClickListener implements View.OnClickListener {
    private final ListeningQualityFragment fragment;

    private ListeningQualityClickListener(ListeningQualityFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ListeningQualityFragment fragment) {
        return new ListeningQualityClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.selectFirstQuality(view);
    }
}
