package fr.synonia.nrj.models.events;

/**
 * Cet évenement est envoyé dans le bus lorsque le player charge une radio live(TAG ou autre).
 * Elle permet de rafraichir les données en back
 */
public class LiveStartedEvent {

}
