// Stand-in for the obleno SDK's creative selector type (not in the checkout): VastAd picks one
// creative by size for an ad of this type; no ad here is one.
package com.obleno.sdk.vast.ads.types.impl;

public interface AdSelector {
}
