/*
 * Each click launches the LiveVideo fixed at creation through LiveFragment.launchLiveVideo,
 * passing the clicked view as well; because the video is stored in the listener, one instance is
 * needed per video.
 */
package fr.synonia.nrj.fragments;

import android.view.View;

import fr.synonia.nrj.models.LiveVideo;

final class LiveVideoClickListener implements View.OnClickListener {
    private final LiveFragment fragment;

    private final LiveVideo video;

    private LiveVideoClickListener(LiveFragment fragment, LiveVideo video) {
        this.fragment = fragment;
        this.video = video;
    }

    public static View.OnClickListener create(LiveFragment fragment, LiveVideo video) {
        return new LiveVideoClickListener(fragment, video);
    }

    @Override
    public void onClick(View view) {
        fragment.launchLiveVideo(video, view);
    }
}
