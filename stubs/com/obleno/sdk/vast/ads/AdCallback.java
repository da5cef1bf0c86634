// Stand-in for the obleno SDK's ad load callback (not in the checkout), written from VastParser and
// CompositeAd, which implement it.
package com.obleno.sdk.vast.ads;

public interface AdCallback {

    void onRequestCompleted();

    void onError(String error);
}
