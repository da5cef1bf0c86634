package fr.synonia.nrj.models.events;

/**
 * Posted when the player panel is expanded or collapsed.
 */
public class PlayerEvent {
    public static final int EXPANDED = 1;
    public static final int COLLAPSED = 2;

    private final int state;

    public PlayerEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
