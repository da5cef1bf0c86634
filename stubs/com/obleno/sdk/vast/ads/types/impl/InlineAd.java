// Stand-in for the obleno SDK's InLine ad (not in the checkout): the one ad of an InLine element, read
// through VastAd's own accessors.
package com.obleno.sdk.vast.ads.types.impl;

import com.obleno.sdk.vast.ads.SingleAd;
import com.obleno.sdk.vast.ads.VastAd;

import org.w3c.dom.Element;

public class InlineAd extends SingleAd {

    public InlineAd(Element inline) {
        vastAd = new VastAd(inline);
    }
}
