// Stand-in for the obleno SDK's ad settings (not in the checkout): the player volume that tracking
// URLs report (1 for full), the base size VastAd picks creatives by, and a client-side ad, which is
// a VastAd with its content.
package com.obleno.sdk.core.settings.config;

import com.obleno.sdk.vast.ads.VastAd;

public class AdConfig extends VastAd {

    public static final int BASE_VALUE = 1000;

    public static int volume = 1;

    public String content;

    public AdConfig() {
        super(null);
    }
}
