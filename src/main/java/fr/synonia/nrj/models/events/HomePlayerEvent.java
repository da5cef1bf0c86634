package fr.synonia.nrj.models.events;

/**
 * Class d'évenement du player dans le container Home
 */
public class HomePlayerEvent extends PlayerEvent {
    /**
     * Same state contract as PlayerEvent; only the subclass type marks it as a Home event.
     */
    public HomePlayerEvent(int state) {
        super(state);
    }
}
