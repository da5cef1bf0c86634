// Stand-in for the obleno SDK's linear VAST creative (not in the checkout): a Creative with its
// media files, error and click trackers.
package com.obleno.sdk.vast.ads;

import com.obleno.sdk.tracking.Tracker;
import com.obleno.sdk.vast.model.MediaFile;

import java.util.ArrayList;

public class AdExtension extends Creative {

    public ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    public ArrayList<Tracker> errorUrls = new ArrayList<>();
    public ArrayList<Tracker> clickTrackers = new ArrayList<>();

    public ArrayList<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public ArrayList<Tracker> getErrorUrls() {
        return errorUrls;
    }

    public ArrayList<Tracker> getClickTrackers() {
        return clickTrackers;
    }
}
