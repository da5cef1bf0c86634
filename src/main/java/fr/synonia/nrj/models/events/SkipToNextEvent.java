package fr.synonia.nrj.models.events;

/**
 * This event is sent when the user has tapped a 3rd party using the method named onSkipToNext.
 * We should increment our queue to update the displayed metadata.
 */
public class SkipToNextEvent {

    /**
     * Empty constructor; the type alone tells subscribers to advance the queue.
     */
    public SkipToNextEvent(){

    }
}
