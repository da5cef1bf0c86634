package fr.synonia.nrj.models.events;

/**
 * Posted when the mixtape list has been replaced.
 */
public class MixtapesEvent {
}
