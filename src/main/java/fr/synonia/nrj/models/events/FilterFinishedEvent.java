package fr.synonia.nrj.models.events;

/**
 * Cet event est envoyé dans le bus lorsque le filtrage est terminé
 */
public class FilterFinishedEvent {
}
