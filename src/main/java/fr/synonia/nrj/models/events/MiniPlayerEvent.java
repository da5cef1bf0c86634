package fr.synonia.nrj.models.events;

/**
 * This Object is used to manage the states of the mini player in the home screen.
 * We can expand it in order to see a WebView or contract it to see the mini player.
 */
public class MiniPlayerEvent {
    /**
     * Both fields are public and mutable, so any receiver can change a shared instance.
     */
    public boolean shouldExpandMiniPlayer;
    public boolean animated = false;

    public MiniPlayerEvent(boolean shouldExpandMiniPlayer, boolean animated) {
        this.shouldExpandMiniPlayer = shouldExpandMiniPlayer;
        this.animated = animated;
    }
}
