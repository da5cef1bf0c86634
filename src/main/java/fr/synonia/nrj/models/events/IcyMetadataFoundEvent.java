package fr.synonia.nrj.models.events;

/**
 * Send the metadata found in the car listening view to fill the cover flow (metadata history)
 */
public class IcyMetadataFoundEvent {

    /**
     * Raw metadata string; nothing here parses or checks it.
     */
    private final String metadata;

    public IcyMetadataFoundEvent(String metadata) {
        this.metadata = metadata;
    }

    public String getMetadata() {
        return this.metadata;
    }
}
