/*
 * Stateless singleton that sends each click to the activity class's static previous-item method,
 * along with the clicked view. No activity instance is captured, so one object serves every view.
 */
package fr.synonia.nrj.activities;

import android.view.View;

final class PodcastEpisodesListSecondStaticClickListener implements View.OnClickListener {
    private static final PodcastEpisodesListSecondStaticClickListener instance = new PodcastEpisodesListSecondStaticClickListener();

    private PodcastEpisodesListSecondStaticClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        PodcastEpisodesListActivity.onPreviousClicked(view);
    }
}
