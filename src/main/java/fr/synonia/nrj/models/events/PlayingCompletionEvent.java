package fr.synonia.nrj.models.events;

/**
 * This event arrives in the EventBus when the media player in background has been completed.
 * If we haven't updated our playlist, we should do it now.
 */
public class PlayingCompletionEvent {

    /**
     * Empty constructor; the event carries no data, only its type.
     */
    public PlayingCompletionEvent(){

    }
}
