/*
 * Routes a click to the captured activity's close handler, along with the clicked view. The
 * listener keeps the activity referenced for as long as any view holds it.
 */
package fr.synonia.nrj.activities;

import android.view.View;

final class PodcastEpisodesListCClickListener implements View.OnClickListener {
    private final PodcastEpisodesListActivity activity;

    private PodcastEpisodesListCClickListener(PodcastEpisodesListActivity podcastEpisodesListActivity) {
        this.activity = podcastEpisodesListActivity;
    }

    /**
     * The constructor is private, so this factory is the only way to build one. Each call gives a
     * new instance.
     */
    public static View.OnClickListener create(PodcastEpisodesListActivity podcastEpisodesListActivity) {
        return new PodcastEpisodesListCClickListener(podcastEpisodesListActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onCloseClicked(view);
    }
}
