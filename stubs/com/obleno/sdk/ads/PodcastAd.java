// Stand-in for the obleno SDK's podcast ad (not in the checkout): an Ad with its interactive ads.
package com.obleno.sdk.ads;

import com.obleno.sdk.data.vast.model.companion.resource.ChildAd;

import java.util.ArrayList;

public class PodcastAd extends Ad {

    public ArrayList<ChildAd> interactiveAds;
}
