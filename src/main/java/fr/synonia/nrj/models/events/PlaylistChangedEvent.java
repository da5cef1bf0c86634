package fr.synonia.nrj.models.events;

import fr.synonia.nrj.models.Playlist;

/**
 * This class is an event which has to be posted into the EventBus.
 * The event is meant to contain a playlist object from the fragment which is calling the method.
 * it will be used to update many places over the layouts.
 */
public class PlaylistChangedEvent {
    /**
     * Keeps the caller's Playlist reference uncopied, so every subscriber sees the same, possibly
     * changing, object.
     */
    private final Playlist playlist;

    public PlaylistChangedEvent(Playlist playlist){
        this.playlist = playlist;
    }

    public Playlist getPlaylist() {
        return this.playlist;
    }
}
