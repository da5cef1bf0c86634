package fr.synonia.nrj.models.events;

/**
 * This object is sent every time a DownloadService is created.
 * It MUST contain all the informations that will allow the mixtapes adapter (and the downloaded tab
 * counter which are in the mixtape fragment) to know which mixtape is being downloaded
 * and then update it in real time without relying on the mixtape's url. The url is NOT unique since
 * the user can cancel or pause a download.
 */
public class DownloadStartEvent {

    // The radio id also allow the adapter to make sure we are updating the
    // right cell based on the radio id since both fragment have only one
    // adapter (all or downloaded tabs)
    private final int mixtapeRadioId;
    /**
     * Receivers match cells by title and radio id; no URL is carried, since it is not unique.
     */
    private final String mixtapeTitle;

    /**
     * Title comes first here, unlike DownloadFinishEvent, which takes the url first.
     */
    public DownloadStartEvent(String mixtapeTitle, int mixtapeRadioId) {
        this.mixtapeTitle = mixtapeTitle;
        this.mixtapeRadioId = mixtapeRadioId;
    }

    public int getMixtapeRadioId() {
        return mixtapeRadioId;
    }

    public String getMixtapeTitle() {
        return mixtapeTitle;
    }
}
