package fr.synonia.nrj.models.events;

/**
 * Evenement appelé lorsqu'une radio en favoris est mis a jour
 */
public class FavoriteChangeEvent {

    /**
     * Identifies the radio whose favourite status changed; set once, never reassigned.
     */
    private final int radioID;

    public int getRadioID() {
        return radioID;
    }

    public FavoriteChangeEvent(int newRadioId) {
        this.radioID = newRadioId;
    }


}
