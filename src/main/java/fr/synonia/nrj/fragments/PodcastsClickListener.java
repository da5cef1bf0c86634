package fr.synonia.nrj.fragments;

import android.view.View;

/**
 * Forwards clicks to onClick of the PodcastsFragment$2 instance given at creation.
 */
final class PodcastsClickListener implements View.OnClickListener {
    private final PodcastsFragment$2 target;

    private PodcastsClickListener(PodcastsFragment$2 target) {
        this.target = target;
    }

    public static View.OnClickListener create(PodcastsFragment$2 target) {
        return new PodcastsClickListener(target);
    }

    @Override
    public void onClick(View view) {
        target.onClick(view);
    }
}
