/*
 * Stateless singleton that sends each click to the activity class's static next-item method, along
 * with the clicked view. No activity instance is captured, so one object serves every view.
 */
package fr.synonia.nrj.activities;

import android.view.View;

final class PodcastEpisodesListStaticClickListener implements View.OnClickListener {
    private static final PodcastEpisodesListStaticClickListener instance = new PodcastEpisodesListStaticClickListener();

    private PodcastEpisodesListStaticClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        PodcastEpisodesListActivity.onNextClicked(view);
    }
}
