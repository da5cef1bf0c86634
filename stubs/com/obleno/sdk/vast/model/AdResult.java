// Stand-in for the obleno SDK's linear ad result (not in the checkout): what VastAd.buildAdInfo reads
// from an ad's first linear creative.
package com.obleno.sdk.vast.model;

import com.obleno.sdk.tracking.Tracker;
import com.obleno.sdk.vast.interactive.InteractiveEvents;

import java.util.ArrayList;
import java.util.HashMap;

public class AdResult {

    public String adId;
    public String impressionUrl;
    public ArrayList<String> mediaUrls = new ArrayList<>();
    public ArrayList<Tracker> trackers;
    public ArrayList events;
    public HashMap<String, Object> params;

    public MediaFile mediaFile;
    public boolean hasMediaFile;
    public String mediaUrl;
    public String adParameters;
    public int bitrate;
    public int skipOffset;
    public InteractiveEvents interactiveEvents;
    public ArrayList<Tracker> impressions;
    public ArrayList<Tracker> errorUrls;
    public ArrayList<Tracker> clickTrackers;
    public ArrayList<Tracker> linearCreatives;
    public HashMap<String, Object> extras;
}
