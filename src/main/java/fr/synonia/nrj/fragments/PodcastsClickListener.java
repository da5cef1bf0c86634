package fr.synonia.nrj.fragments;

import android.view.View;

/**
 * The retry action of the network-error snackbar: each click reloads the podcasts of the fragment
 * given at creation.
 */
final class PodcastsClickListener implements View.OnClickListener {
    private final PodcastsFragment target;

    private PodcastsClickListener(PodcastsFragment target) {
        this.target = target;
    }

    public static View.OnClickListener create(PodcastsFragment target) {
        return new PodcastsClickListener(target);
    }

    @Override
    public void onClick(View view) {
        target.loadPodcasts();
    }
}
