/*
 * Handles long presses on rows through PodcastEpisodesAdapter.OnItemLongClickListener: each one
 * calls onDownloadClick on the PodcastEpisodesListFragment with the pressed view and position.
 * Plain taps go through PodcastEpisodeClickListener instead.
 */
package fr.synonia.nrj.fragments;

import android.view.View;

import fr.synonia.nrj.adapters.PodcastEpisodesAdapter;

final class PodcastEpisodeSelectListener implements PodcastEpisodesAdapter.OnItemLongClickListener {
    private final PodcastEpisodesListFragment fragment;

    private PodcastEpisodeSelectListener(PodcastEpisodesListFragment fragment) {
        this.fragment = fragment;
    }

    public static PodcastEpisodesAdapter.OnItemLongClickListener create(PodcastEpisodesListFragment fragment) {
        return new PodcastEpisodeSelectListener(fragment);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        fragment.onDownloadClick(view, position);
    }
}
