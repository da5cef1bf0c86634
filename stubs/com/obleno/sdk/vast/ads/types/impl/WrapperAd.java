// Stand-in for the obleno SDK's Wrapper ad (not in the checkout): a CompositeAd around the ad of a
// Wrapper element.
package com.obleno.sdk.vast.ads.types.impl;

import com.obleno.sdk.vast.ads.CompositeAd;
import com.obleno.sdk.vast.ads.VastAd;

import org.w3c.dom.Element;

public class WrapperAd extends CompositeAd {

    public WrapperAd(Element wrapper) {
        setVastAd(new VastAd(wrapper));
    }
}
