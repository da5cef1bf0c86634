package fr.synonia.nrj.models.events;

/**
 * This event is sent when user taps logout button available in the left drawer
 */
public class LogOutEvent {
}
