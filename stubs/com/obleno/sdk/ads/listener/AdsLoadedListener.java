// Stand-in for the obleno SDK's ads listener (not in the checkout).
package com.obleno.sdk.ads.listener;

import com.obleno.sdk.AdException;
import com.obleno.sdk.ads.Ad;

import java.util.ArrayList;

public interface AdsLoadedListener {

    void onAdsLoaded(ArrayList<Ad> ads);

    void onError(AdException error);
}
