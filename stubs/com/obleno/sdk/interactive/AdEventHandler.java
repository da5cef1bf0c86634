// Stand-in for the obleno SDK's ad event handler (not in the checkout), written from
// InteractiveAdController, which implements it: it handles each ad that starts.
package com.obleno.sdk.interactive;

import com.obleno.sdk.ad.AdInfo;

public interface AdEventHandler {

    void handleAd(AdInfo adInfo);
}
