package fr.synonia.nrj.fragments;

import android.view.View;

import fr.synonia.nrj.models.Media;


/**
 * Captures only the Media, no fragment; clicks go to static HomeFragment.playMedia with that
 * media and view.
 */
final class HomeMediaClickListener implements View.OnClickListener {
  private final Media media;

  private HomeMediaClickListener(Media media) {
    this.media = media;
  }

  public static View.OnClickListener create(Media media) {
    return new HomeMediaClickListener(media);
  }

  @Override
  public void onClick(View v) {
    HomeFragment.playMedia(media, v);
  }
}
