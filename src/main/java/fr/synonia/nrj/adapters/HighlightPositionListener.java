/*
 * Forwards each player progress tick to the adapter, together with the highlighted row's view
 * holder fixed at creation, so the adapter can update that one row; create is the only way to
 * build one.
 */
package fr.synonia.nrj.adapters;

import fr.synonia.nrj.models.holders.ListeningHighlightViewHolder;
import fr.synonia.nrj.player.PlayerManager;

final class HighlightPositionListener implements PlayerManager.ProgressListener {

    private final ListeningAdapter controller;
    private final ListeningHighlightViewHolder holder;
    private HighlightPositionListener(ListeningAdapter controller, ListeningHighlightViewHolder holder) {
        this.controller = controller;
        this.holder = holder;
    }

    public static PlayerManager.ProgressListener create(ListeningAdapter controller, ListeningHighlightViewHolder holder) {
        return new HighlightPositionListener(controller, holder);
    }

    @Override
    public void onProgress(int progress) {
        controller.updateProgress(holder, progress);
    }
}
