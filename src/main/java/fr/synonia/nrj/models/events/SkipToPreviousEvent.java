package fr.synonia.nrj.models.events;

/**
 * This event is sent when the user has tapped a 3rd party using the method named onSkipToPrevious.
 * We should decrement our queue to update the displayed metadata.
 */
public class SkipToPreviousEvent {

    /**
     * Empty constructor; the type alone tells subscribers to step back in the queue.
     */
    public SkipToPreviousEvent(){

    }
}
