/*
 * Marker event without fields; only its class distinguishes it for receivers.
 */
package fr.synonia.nrj.models.events;

public class MediaChangeEvent {
}
