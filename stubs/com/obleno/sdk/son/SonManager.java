// Stand-in for the obleno SDK's SON manager (not in the checkout): the ad server's stream-URL
// parameters and tracking. With no ad server here it adds no parameter and sends nothing.
package com.obleno.sdk.son;

import android.content.Context;

import com.obleno.sdk.ad.adbreak.AdBreakManager;

public class SonManager {

    private static final SonManager instance = new SonManager();

    /** Which SON features the config turns on. */
    public class SonRequestParams {
        public boolean predicted;
        public boolean dynamic;
        public boolean timed;
        public boolean tracked;
    }

    public static SonManager getInstance() {
        return instance;
    }

    public void start(Context context, AdBreakManager adBreaks, SonRequestParams params) {
    }

    /** url with the SON parameters; null when none is added. */
    public String appendParams(String url) {
        return null;
    }

    public void sendTracking(String url) {
    }

    public void reset() {
    }
}
