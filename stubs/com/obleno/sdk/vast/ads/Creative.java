// Stand-in for the obleno SDK's VAST creative (not in the checkout): what one creative of an ad
// holds, as VastAd and CompositeAd read it.
package com.obleno.sdk.vast.ads;

import com.obleno.sdk.tracking.Tracker;
import com.obleno.sdk.vast.interactive.InteractiveEvents;
import com.obleno.sdk.vast.model.MediaFile;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Creative {

    /** Seconds before the creative may be skipped; -1 when it may not. */
    public int skipOffset = -1;
    public MediaFile mediaFile;
    public String mediaUrl;
    public String adParameters = "";
    public int bitrate = -1;
    public ArrayList<Tracker> impressions = new ArrayList<>();
    public ArrayList<Tracker> linearCreatives = new ArrayList<>();
    public HashMap<String, Object> extras = new HashMap<>();
    public InteractiveEvents interactive;

    public MediaFile getMediaFile() {
        return mediaFile;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getAdParameters() {
        return adParameters;
    }

    public int getBitrate() {
        return bitrate;
    }

    public ArrayList<Tracker> getImpressions() {
        return impressions;
    }

    public ArrayList<Tracker> getLinearCreatives() {
        return linearCreatives;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public InteractiveEvents getInteractive() {
        return interactive;
    }
}
