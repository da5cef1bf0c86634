// Stand-in for the obleno SDK's ad loader (not in the checkout): it keeps the request it is given and,
// with no ad server here, reports that no ad came.
package com.obleno.sdk.vast.ads.holder;

import com.obleno.sdk.AdDataSource;
import com.obleno.sdk.vast.ads.AdCallback;
import com.obleno.sdk.vast.ads.VastParser;
import com.obleno.sdk.vast.ads.request.base.AdRequest;

public class AdRequestHolder {

    /** Tries of the current request, and its timeout (milliseconds), shared by every holder. */
    public static int attempts;
    public static int timeout;

    private final AdRequest request = new AdRequest();
    private AdCallback callback;

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void load(String url, AdDataSource.LoadMode loadMode) {
        request.requestUrl = url;
        request.loadMode = loadMode;
        if (callback != null) {
            callback.onError("no ad at " + url);
        }
    }

    /** The parsed answer: none, no ad comes here. */
    public VastParser getResponse() {
        return null;
    }

    public AdRequest getRequest() {
        return request;
    }
}
