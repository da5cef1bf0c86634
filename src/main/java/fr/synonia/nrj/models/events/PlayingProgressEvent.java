package fr.synonia.nrj.models.events;

/**
 * Posted by the player service on each progress tick: position and duration in milliseconds.
 */
public class PlayingProgressEvent {
    private final int position;
    private final int duration;

    public PlayingProgressEvent(int position, int duration) {
        this.position = position;
        this.duration = duration;
    }

    public int getPosition() {
        return position;
    }

    public int getDuration() {
        return duration;
    }
}
