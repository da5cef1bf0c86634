package fr.synonia.nrj.models.events;

/**
 * Envoyé à chaque état de lecture ou de loading à l'aide des constantes de Player.
 * Permet aux composants de se mettre à jour en fonction de la lecture
 */
public class PlayingEvent {
    /**
     * Holds one of Player's state constants; no range check happens here.
     */
    private int state;

    public PlayingEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

}
