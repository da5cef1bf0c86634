// Stand-in for the obleno SDK's ad requester type (not in the checkout), written from
// PodcastVastAdRequester, which implements it.
package com.obleno.sdk.ads;

import com.obleno.sdk.ads.listener.AdsLoadedListener;

public interface SessionTracker {

    void requestAd(AdRequestParams params, AdsLoadedListener listener);
}
