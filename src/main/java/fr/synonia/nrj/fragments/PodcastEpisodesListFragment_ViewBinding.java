/*
 * Binds the episode list's RecyclerView from the inflated view into the fragment's field, throwing
 * if the id is missing or the view is not a RecyclerView. unbind nulls the field and its own
 * target reference, so a second call throws IllegalStateException.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class PodcastEpisodesListFragment_ViewBinding implements Unbinder {
  private PodcastEpisodesListFragment target;

  @UiThread
  public PodcastEpisodesListFragment_ViewBinding(PodcastEpisodesListFragment target, View source) {
    this.target = target;

    target.podcastsRecyclerView = Utils.findRequiredViewAsType(source, R.id.podcastsRecyclerView, "field 'podcastsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PodcastEpisodesListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.podcastsRecyclerView = null;
  }
}
