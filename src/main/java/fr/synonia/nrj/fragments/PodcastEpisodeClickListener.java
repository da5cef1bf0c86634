/*
 * Implements the adapter's own item-click callback rather than AdapterView's: each tap's view and
 * position go straight to onItemClick of the PodcastEpisodesListFragment given to create. Long
 * presses go through PodcastEpisodeSelectListener.
 */
package fr.synonia.nrj.fragments;

import android.view.View;

import fr.synonia.nrj.adapters.PodcastEpisodesAdapter;

final class PodcastEpisodeClickListener implements PodcastEpisodesAdapter.OnItemClickListener {
    private final PodcastEpisodesListFragment fragment;

    private PodcastEpisodeClickListener(PodcastEpisodesListFragment fragment) {
        this.fragment = fragment;
    }

    public static PodcastEpisodesAdapter.OnItemClickListener create(PodcastEpisodesListFragment fragment) {
        return new PodcastEpisodeClickListener(fragment);
    }

    @Override
    public void onItemClick(View view, int position) {
        fragment.onItemClick(view, position);
    }
}
