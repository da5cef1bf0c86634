package fr.synonia.nrj.models.events;

/**
 * Marker event with no fields; subscribers react to its type alone.
 */
public class MixtapeRemovedEvent {
    /**
     * Cet objet est envoyé dans le EventBus lorsque l'utilisateur supprime une mixtape de son téléphone.
     * Il informe les cellules des tabs downloaded et listedAll de s'actualiser.
     */
}
