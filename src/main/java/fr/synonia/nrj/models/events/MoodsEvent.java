package fr.synonia.nrj.models.events;

/**
 * Posted when the mood of the moment has been replaced.
 */
public class MoodsEvent {
}
