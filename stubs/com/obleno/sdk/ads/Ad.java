// Stand-in for the obleno SDK's ad (not in the checkout): one ad that an ad request brought, with the
// dispatcher of its tracking events.
package com.obleno.sdk.ads;

import com.obleno.sdk.tracking.TrackingEventDispatcher;
import com.obleno.sdk.vast.interactive.InteractiveEvents;

public class Ad {

    public String adId;
    public String mediaUrl;
    public String clickUrl;
    public String impressionUrl;
    /** Seconds before the ad may be skipped; -1 when it may not. */
    public int skipOffset = -1;
    public InteractiveEvents endCard;
    private TrackingEventDispatcher trackingDispatcher;

    public void setTrackingDispatcher(TrackingEventDispatcher trackingDispatcher) {
        this.trackingDispatcher = trackingDispatcher;
    }
}
