package fr.synonia.nrj.models.events;

import android.support.v4.media.MediaMetadataCompat;

/**
 * Event is sent when the metadata is updated.
 * The current metadata is read from the metadata history (HashMap) already parsed in PlayingState
 * All listeners receive metadata item and needs to process it
 */
public class TrackChangedEvent {

    /**
     * Set only in the constructor and no setter exists, so every listener reads the same metadata.
     */
    private MediaMetadataCompat metadata;

    public TrackChangedEvent(MediaMetadataCompat mediaMetadataCompat) {
        this.metadata = mediaMetadataCompat;
    }

    public MediaMetadataCompat getMetadata() {
        return this.metadata;
    }
}
