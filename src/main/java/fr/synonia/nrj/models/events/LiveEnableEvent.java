package fr.synonia.nrj.models.events;

/**
 * This class is an event sent to the EventBus when live is enabled in order
 * to update the listening screen.
 */
public class LiveEnableEvent {
}
