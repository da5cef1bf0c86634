package fr.synonia.nrj.models.events;

/**
 * This event is used in AutoService when the player is initialized to update its view
 */
public class AutoMetadataEvent {
}
