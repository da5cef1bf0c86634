package fr.synonia.nrj.models.events;

/**
 * This event is sent when the player has a valid duration to pass to the PlayerControlsMini.
 */
public class MediaDurationAvailable {


    /**
     * Stored as given; zero or negative durations are not rejected here.
     */
    private final int duration;

    public MediaDurationAvailable(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
