/*
 * Wraps a Playlist in a final field and returns the same reference it was given.
 */
package fr.synonia.nrj.models.events;

import fr.synonia.nrj.models.Playlist;

public class CurrentMetadataChangedEvent {

    private final Playlist playlist;

    public CurrentMetadataChangedEvent(Playlist playlist) {
        this.playlist = playlist;
    }

    public Playlist getPlaylist() {
        return this.playlist;
    }
}
