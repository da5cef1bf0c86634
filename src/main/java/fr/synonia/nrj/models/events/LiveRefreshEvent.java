package fr.synonia.nrj.models.events;

/**
 * Marker event with no fields; the comment inside says who reloads on it.
 */
public class LiveRefreshEvent {
    /**
     * Cet évenement est envoyé au bus lors de l'activation du live.
     * Il permet de recharger la liste d'application de toutes les frags qui en ont besoin (donc non-scotchés au live)
     */
}
