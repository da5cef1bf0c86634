package fr.synonia.nrj.models.events;

/**
 * Event used to update this state of views that are listening for it.
 */
public class PlayingStateChangeEvent {

    /**
     * Boxed Boolean, so it may be null, and unboxing a null throws NullPointerException.
     */
    private final Boolean playing;

    public PlayingStateChangeEvent(Boolean playing) {
        this.playing = playing;
    }

    public Boolean isPlaying() {
        return playing;
    }
}
