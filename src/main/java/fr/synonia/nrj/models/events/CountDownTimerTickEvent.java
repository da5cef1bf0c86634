package fr.synonia.nrj.models.events;

/**
 * Event used to update the p'tite bar on the listening screen.
 */
public class CountDownTimerTickEvent {

    /**
     * Both values are final and passed through unchanged, so one instance can serve every
     * subscriber.
     */
    private final long startTime;
    private final long elapsedTime;

    public CountDownTimerTickEvent(long startTime, long elapsedTime) {
        this.startTime = startTime;
        this.elapsedTime = elapsedTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
