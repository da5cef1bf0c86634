/*
 * Per-row click handler that captures the adapter, the holder and the position at bind time, and
 * forwards each click to the adapter's package-private onItemClick; instances come only from
 * create because the constructor is private.
 */
package fr.synonia.nrj.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class PodcastEpisodeClickListener implements View.OnClickListener {
  private final PodcastEpisodesAdapter adapter;
  private final RecyclerView.ViewHolder holder;
  private final int position;

  private PodcastEpisodeClickListener(PodcastEpisodesAdapter adapter, RecyclerView.ViewHolder holder, int position) {
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
  }

  @Override public void onClick(View view) {
    adapter.onItemClick(holder, position, view);
  }

  public static View.OnClickListener create(PodcastEpisodesAdapter adapter, RecyclerView.ViewHolder holder, int position) {
    return new PodcastEpisodeClickListener(adapter, holder, position);
  }
}
