// Stand-in for the obleno SDK's creative summary (not in the checkout): a copy of one AdFormat's
// values that VastAd hands out in an ad's media list.
package com.obleno.sdk.vast.model;

import com.obleno.sdk.vast.ads.AdFormat;

public class CreativeInfo extends AdFormat {

    /** True when the creative has both creative data and a media file. */
    public boolean hasMediaAndCreative;
    public String titleText;
}
