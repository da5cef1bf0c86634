package fr.synonia.nrj.models.events;

/**
 * This event is generated when the user clicks on cancel button and new mixtape is added to the bus
 */
public class DownloadCancelEvent {

    /**
     * Mutable through setMixtapeUrl, so the URL read may differ from the one posted.
     */
    private String mixtapeUrl;

    public DownloadCancelEvent(String mixtapeUrl){
        this.mixtapeUrl = mixtapeUrl;
    }

    public String getMixtapeUrl() {
        return mixtapeUrl;
    }

    public void setMixtapeUrl(String mixtapeUrl) {
        this.mixtapeUrl = mixtapeUrl;
    }
}
