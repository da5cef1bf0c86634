// Stand-in for the obleno SDK's request logger (not in the checkout): logs the request an ad's
// creatives are read for.
package com.obleno.sdk.vast.ads.request;

import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.vast.ads.request.base.AdRequest;

public class AdRequestLogger {

    public AdRequestLogger(AdRequest request) {
        if (request != null) {
            AdLogger.log(LogLevel.NETWORK_REQUESTS, "AdRequest", request.loadMode + " " + request.requestUrl);
        }
    }
}
