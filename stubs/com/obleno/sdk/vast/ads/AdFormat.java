// Stand-in for the obleno SDK's non-linear VAST creative (not in the checkout): a Creative with its ad
// system, title and duration, as VastAd lists it and CompositeAd merges extras into it.
package com.obleno.sdk.vast.ads;

import com.obleno.sdk.vast.model.CreativeData;
import com.obleno.sdk.vast.model.KeyValue;

import java.util.HashMap;

public class AdFormat extends Creative {

    public KeyValue adSystem;
    public String adTitle;
    public CreativeData creativeData;
    /** Seconds; -1 when unknown. */
    public int maxNonLinearDuration = -1;

    public KeyValue getAdSystem() {
        return adSystem;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public CreativeData getCreativeData() {
        return creativeData;
    }

    public int getMaxNonLinearDuration() {
        return maxNonLinearDuration;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }
}
