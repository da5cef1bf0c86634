/*
 * Stateless singleton that sends each click to the activity class's static share method, along
 * with the clicked view. No activity instance is captured, so one object serves every view.
 */
package fr.synonia.nrj.activities;

import android.view.View;

final class PodcastEpisodesListThirdStaticClickListener implements View.OnClickListener {
    private static final PodcastEpisodesListThirdStaticClickListener instance = new PodcastEpisodesListThirdStaticClickListener();

    private PodcastEpisodesListThirdStaticClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        PodcastEpisodesListActivity.onShareClicked(view);
    }
}
