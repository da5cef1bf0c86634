package fr.synonia.nrj.models.events;

public class ListeningTopBackgroundChanged {

    /**
     * ListeningTopBackgroundChanged
     * Event utilisé pour notifier le changement du drawable de fond supérieur du listening
     */
    private final int color;

    /**
     * The colour int is stored as given, with no conversion or validation.
     */
    public ListeningTopBackgroundChanged(int color) {
        this.color = color;
    }

    public int getColor() {
        return this.color;
    }
}
