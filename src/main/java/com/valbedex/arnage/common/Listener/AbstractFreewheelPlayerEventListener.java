package com.valbedex.arnage.common.Listener;

/**
 * Class to contains the freewheel player event called to the final application that will be triggered from the FreewheelPlayer
 */
public abstract class AbstractFreewheelPlayerEventListener {

    /**
     * Called when video content is created
     * @param data Data associated to this event
     */
    protected void created (Object data) {}
    /**
     * Called when video content is loaded
     * @param data Data associated to this event
     */
    protected void loaded (Object data) {}
    /**
     * Called when video content is playing
     * @param data Data associated to this event
     */
    protected void playing (Object data) {}
    /**
     * Called when video content is paused
     * @param data Data associated to this event
     */
    protected void paused (Object data) {}
    /**
     * Called when video content is ended
     * @param data Data associated to this event
     */
    protected void ended (Object data) {}
    /**
     * Called when video content is closed
     * @param data Data associated to this event
     */
    protected void closed (Object data) {}
    /**
     * Called when video content is error
     * @param data Data associated to this event
     */
    protected void error (Object data) {}


    /**
     * Dispatch the event in the listeners
     * @param eventName the event name triggered by IFreewheelPlayer
     * @param data Data to be transmitted with the event
     */
    public void dispatch(String eventName, Object data) {

        // Switching on a String throws NullPointerException when eventName is null. Names match
        // exactly and are case-sensitive; FreewheelPlayer passes the PlayerState event name and
        // always null data.
        switch (eventName) {
            case "created":
                this.created(data);
                break;
            case "loaded":
                this.loaded(data);
                break;
            case "playing":
                this.playing(data);
                break;
            case "paused":
                this.paused(data);
                break;
            case "ended":
                this.ended(data);
                break;
            case "closed":
                this.closed(data);
                break;
            case "error":
                this.error(data);
                break;

            // Unknown event names are ignored without error, so a misspelled name is silently
            // dropped.
            default:
                break;
        }



    }
}
