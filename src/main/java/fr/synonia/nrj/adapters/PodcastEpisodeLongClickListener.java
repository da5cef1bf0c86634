/*
 * Per-row long-click handler that captures the adapter, holder and bound position and returns the
 * adapter's onItemLongClick result, so the adapter decides whether the press is consumed; it is
 * built only through create.
 */
package fr.synonia.nrj.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class PodcastEpisodeLongClickListener implements View.OnLongClickListener {
  private final PodcastEpisodesAdapter adapter;
  private final RecyclerView.ViewHolder holder;
  private final int position;

  private PodcastEpisodeLongClickListener(PodcastEpisodesAdapter adapter, RecyclerView.ViewHolder holder, int position) {
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
  }

  @Override public boolean onLongClick(View view) {
    return adapter.onItemLongClick(holder, position, view);
  }

  public static View.OnLongClickListener create(PodcastEpisodesAdapter adapter, RecyclerView.ViewHolder holder, int position) {
    return new PodcastEpisodeLongClickListener(adapter, holder, position);
  }
}
