// Stand-in for the obleno SDK's ad request callback (not in the checkout), written from
// InteractiveAdController, which implements it: the ads an ad server answered, or its error.
package com.obleno.sdk.vast.request;

import com.obleno.sdk.AdError;
import com.obleno.sdk.vast.ads.VastAd;

import java.util.ArrayList;

public interface AdRequestCallback {

    void onError(AdError adError);

    void onSuccess(ArrayList<VastAd> ads);
}
