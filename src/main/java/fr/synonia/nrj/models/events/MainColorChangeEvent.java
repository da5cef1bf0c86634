package fr.synonia.nrj.models.events;

/**
 * Posted when the app's main colour changes (a new setup or radio).
 */
public class MainColorChangeEvent {
    private final int color;

    public MainColorChangeEvent(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
