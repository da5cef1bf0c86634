package fr.synonia.nrj.models.events;

/**
 * This event is sent to EventBus when download is completed. It might comes from Progression model
 * (which calls it from its onSuccess method) or from {@link fr.synonia.nrj.models.download.DownloadService}
 * adapter that add the progression to the downloadHashMap.
 */
public class DownloadFinishEvent {

    private final int mixtapeRadioId;
    private final String mixtapeTitle;
    private final String mixtapeUrl;

    /**
     * Arguments come as url, title, radio id; DownloadStartEvent takes only title and radio id, in
     * that order.
     */
    public DownloadFinishEvent(String mixtapeUrl, String mixtapeTitle, int mixtapeRadioId) {

        this.mixtapeUrl = mixtapeUrl;
        this.mixtapeTitle = mixtapeTitle;
        this.mixtapeRadioId = mixtapeRadioId;
    }

    public String getMixtapeUrl() {
        return mixtapeUrl;
    }

    public String getMixtapeTitle() {
        return mixtapeTitle;
    }

    public int getMixtapeRadioId() {
        return mixtapeRadioId;
    }
}
