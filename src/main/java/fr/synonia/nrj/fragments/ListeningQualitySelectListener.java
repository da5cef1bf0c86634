/*
 * Each click calls selectSecondQuality with the clicked view on the ListeningQualityFragment
 * passed to create; ListeningQualityClickListener is its counterpart and calls selectFirstQuality
 * instead.
 */
package fr.synonia.nrj.fragments;

import android.view.View;

final class ListeningQualitySelectListener implements View.OnClickListener {
    private final ListeningQualityFragment fragment;

    private ListeningQualitySelectListener(ListeningQualityFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ListeningQualityFragment fragment) {
        return new ListeningQualitySelectListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.selectSecondQuality(view);
    }
}
