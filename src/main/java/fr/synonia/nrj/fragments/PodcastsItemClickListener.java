/*
 * Adapts grid item clicks to PodcastsFragment: the parent, item view, position and row id are all
 * passed unchanged to onGridItemClick of the fragment given to create.
 */
package fr.synonia.nrj.fragments;

import android.view.View;
import android.widget.AdapterView;

final class PodcastsItemClickListener implements AdapterView.OnItemClickListener {
    private final PodcastsFragment fragment;

    private PodcastsItemClickListener(PodcastsFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(PodcastsFragment fragment) {
        return new PodcastsItemClickListener(fragment);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.onGridItemClick(parent, view, position, id);
    }
}
