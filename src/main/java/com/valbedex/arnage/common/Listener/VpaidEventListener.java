package com.valbedex.arnage.common.Listener;

/**
 * Class to contains the VPAID event called to the final application
 */
public abstract class VpaidEventListener {

    /**
     * Called when VPAID content is loaded
     * @param data Data associated to this event
     */
    protected void adLoaded(Object data) {}
    /**
     * Called when VPAID content is started
     * @param data Data associated to this event
     */
    protected void adStarted(Object data) {}
    /**
     * Called when VPAID content is stopped
     * @param data Data associated to this event
     */
    protected void adStopped(Object data) {}
    /**
     * Called when VPAID content is skipped
     * @param data Data associated to this event
     */
    protected void adSkipped(Object data) {}
    /**
     * Called when VPAID content skippable state change
     * @param data Data associated to this event
     */
    protected void adSkippableStateChange(Object data) {}
    /**
     * Called when VPAID content linear change
     * @param data Data associated to this event
     */
    protected void adLinearChange(Object data) {}
    /**
     * Called when VPAID content remaining time change
     * @param data Data associated to this event
     */
    protected void adRemainingTimeChange(Object data) {}
    /**
     * Called when VPAID content duration change
     * @param data Data associated to this event
     */
    protected void adDurationChange(Object data) {}
    /**
     * Called when VPAID content volume change
     * @param data Data associated to this event
     */
    protected void adVolumeChange(Object data) {}
    /**
     * Called when VPAID content impression
     * @param data Data associated to this event
     */
    protected void adImpression(Object data) {}
    /**
     * Called when VPAID content video start
     * @param data Data associated to this event
     */
    protected void adVideoStart(Object data) {}
    /**
     * Called when VPAID content video first quartile
     * @param data Data associated to this event
     */
    protected void adVideoFirstQuartile(Object data) {}
    /**
     * Called when VPAID content video midpoint
     * @param data Data associated to this event
     */
    protected void adVideoMidpoint(Object data) {}
    /**
     * Called when VPAID content video third quartile
     * @param data Data associated to this event
     */
    protected void adVideoThirdQuartile(Object data) {}
    /**
     * Called when VPAID content video complete
     * @param data Data associated to this event
     */
    protected void adVideoComplete(Object data) {}
    /**
     * Called when VPAID content complete
     * @param data Data associated to this event
     */
    protected void adComplete(Object data) {}
    /**
     * Called when VPAID content slot complete
     * @param data Data associated to this event
     */
    protected void adSlotComplete(Object data) {}
    /**
     * Called when VPAID content pause
     * @param data Data associated to this event
     */
    protected void adPause(Object data) {}
    /**
     * Called when VPAID content resume
     * @param data Data associated to this event
     */
    protected void adResume(Object data) {}
    /**
     * Called when VPAID content error
     * @param data Data associated to this event
     */
    protected void adError(Object data) {}
    /**
     * Called when VPAID content all ads done
     * @param data Data associated to this event
     */
    protected void allAdsDone(Object data) {}
    /**
     * Called when VPAID content no ad
     * @param data Data associated to this event
     */
    protected void noAd(Object data) {}


    /**
     * Dispatch the event in the listeners
     * @param eventName the VPAID event name
     * @param data Data to be transmitted with the event
     */
    public void dispatch(String eventName, Object data) {

        // Names match exactly and are case-sensitive, and the spelling is mixed: most start with
        // "Ad", but "adComplete", "adSlotComplete", "adPause", "adResume" and "adsComplete" start
        // lowercase. A sender must use these spellings exactly, or the event falls to the default
        // case. A null eventName throws NullPointerException.
        switch (eventName) {
            case "AdLoaded":
                this.adLoaded(data);
                break;
            case "AdStarted":
                this.adStarted(data);
                break;
            case "AdStopped":
                this.adStopped(data);
                break;
            case "AdSkipped":
                this.adSkipped(data);
                break;

            case "AdSkippableStateChange":
                this.adSkippableStateChange(data);
                break;

            case "AdLinearChange":
                this.adLinearChange(data);
                break;

            case "AdRemainingTimeChange":
                this.adRemainingTimeChange(data);
                break;

            case "AdDurationChange":
                this.adDurationChange(data);
                break;

            case "AdVolumeChange":
                this.adVolumeChange(data);
                break;

            case "AdImpression":
                this.adImpression(data);
                break;

            case "AdVideoStart":
                this.adVideoStart(data);
                break;

            case "AdVideoFirstQuartile":
                this.adVideoFirstQuartile(data);
                break;

            case "AdVideoMidpoint":
                this.adVideoMidpoint(data);
                break;

            case "AdVideoThirdQuartile":
                this.adVideoThirdQuartile(data);
                break;

            case "AdVideoComplete":
                this.adVideoComplete(data);
                break;

            case "adComplete":
                this.adComplete(data);
                break;

            case "adSlotComplete":
                this.adSlotComplete(data);
                break;

            case "adPause":
                this.adPause(data);
                break;

            case "adResume":
                this.adResume(data);
                break;

            case "AdError":
                this.adError(data);
                break;

            // The incoming name is "adsComplete", but the handler it reaches is allAdsDone, so the
            // two names differ.
            case "adsComplete":
                this.allAdsDone(data);
                break;

            case "NoAd":
                this.noAd(data);
                break;

            // Unknown event names are ignored without error, so an unexpected VPAID event never
            // reaches a handler.
            default:
                break;
        }



    }
}
