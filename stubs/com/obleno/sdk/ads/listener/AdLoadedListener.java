// Stand-in for the obleno SDK's single-ad listener (not in the checkout).
package com.obleno.sdk.ads.listener;

import com.obleno.sdk.AdException;
import com.obleno.sdk.ads.Ad;

public interface AdLoadedListener {

    void onAdLoaded(Ad ad);

    void onError(AdException error);
}
