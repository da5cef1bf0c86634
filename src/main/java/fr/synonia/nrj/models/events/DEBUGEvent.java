package fr.synonia.nrj.models.events;

import fr.synonia.nrj.models.PlayingItem;

/**
 * This event is sent from {@link fr.synonia.nrj.player.streamm.StreamMCallback} to {@link fr.synonia.nrj.ui.components.player.PlayerControlsMini} to see logs
 */
public class DEBUGEvent {
    /**
     * Keeps the sender's PlayingItem reference, so later changes to that item show through.
     */
    private final PlayingItem playingItem;

    public DEBUGEvent(PlayingItem playingItem) {
        this.playingItem = playingItem;
    }

    public PlayingItem getPlayingItem() {
        return playingItem;
    }
}
