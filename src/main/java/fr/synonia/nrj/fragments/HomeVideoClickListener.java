/*
 * Binds one LiveVideo to a click handler: each click calls onLiveCardClicked on the HomeFragment
 * with the video captured in create and the clicked view, so every card needs its own instance.
 */
package fr.synonia.nrj.fragments;

import android.view.View;

import fr.synonia.nrj.models.LiveVideo;

final class HomeVideoClickListener implements View.OnClickListener {
    private final HomeFragment fragment;
    private final LiveVideo video;

    private HomeVideoClickListener(HomeFragment fragment, LiveVideo video) {
        this.fragment = fragment;
        this.video = video;
    }

    public static View.OnClickListener create(HomeFragment fragment, LiveVideo video) {
        return new HomeVideoClickListener(fragment, video);
    }

    @Override
    public void onClick(View view) {
        fragment.onLiveCardClicked(video, view);
    }
}
