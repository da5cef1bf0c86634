/*
 * Holds one parsed ad element and turns its creatives into the data structures the ad parsers
 * consume. buildAdInfo summarizes the first linear ad into an AdResult, and getCreativeList picks
 * a single creative, chosen by media height when the instance is an AdSelector, and copies its
 * fields into a CreativeInfo. The base accessors log an error and return defaults; CompositeAd
 * relies on those defaults, such as -1 for the maximum non-linear duration, when a subclass does
 * not supply a value.
 */
package com.obleno.sdk.vast.ads;

import com.obleno.sdk.tracking.Tracker;
import com.obleno.sdk.vast.interactive.InteractiveEvents;
import com.obleno.sdk.vast.model.AdResult;
import com.obleno.sdk.vast.model.CreativeInfo;
import com.obleno.sdk.vast.model.KeyValue;
import com.obleno.sdk.vast.model.MediaFile;
import com.obleno.sdk.vast.ads.request.AdRequestLogger;
import com.obleno.sdk.vast.ads.request.base.AdRequest;
import com.obleno.sdk.vast.ads.types.impl.AdSelector;
import com.obleno.sdk.data.vast.model.companion.resource.ChildAd;
import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.utils.MiscUtils;
import com.obleno.sdk.utils.XmlUtils;
import com.obleno.sdk.core.settings.config.AdConfig;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VastAd {

    private static final String logTag = VastAd.class.getSimpleName();
    protected Element adXml;
    protected String adId;
    protected int duration;
    protected ArrayList<Creative> linearAds = new ArrayList<>();
    protected ArrayList<Creative> creatives = new ArrayList<>();
    protected ArrayList<ChildAd> childAds = new ArrayList<>();
    protected InteractiveEvents interactive;
    protected ArrayList<Tracker> impressions;
    protected String adUrl;
    protected ArrayList<Tracker> mediaFiles;

    /**
     * A missing or empty id attribute becomes "-"; a null element leaves adId null and only logs
     * an error.
     */
    public VastAd(Element ad) {
        adXml = ad;
        if (adXml != null) {
            String id = adXml.getAttribute("id");
            if ((id != null) && (!id.equals(""))) {
                this.adId = id;
            }
            else {
                this.adId = "-";
            }
        }
        else {
            AdLogger.log(LogLevel.ERRORS, logTag, "adXml is null");
        }
    }

    /**
     * Returns null when there are no linear ads; otherwise only the first entry of linearAds is
     * read, and it must be an AdExtension or the cast throws.
     */
    public AdResult buildAdInfo(AdRequest rm) {
        AdResult adInfo = null;
        if (linearAds.size() > 0) {
            adInfo = new AdResult();
            new AdRequestLogger(rm);
            AdExtension ad = (AdExtension) linearAds.get(0);
            // A media file list takes precedence and its first entry is used; the single
            // getMediaFile value is only the fallback.
            if ((ad.getMediaFiles() != null) && (ad.getMediaFiles().size() > 0)) {
                adInfo.mediaFile = (MediaFile) ad.getMediaFiles().get(0);
            }
            else if (ad.getMediaFile() != null) {
                adInfo.mediaFile = ad.getMediaFile();
            }

            adInfo.interactiveEvents = ad.getInteractive();
            adInfo.impressions = ad.getImpressions();
            adInfo.errorUrls = ad.getErrorUrls();
            adInfo.clickTrackers = ad.getClickTrackers();
            adInfo.bitrate = ad.getBitrate();
            adInfo.mediaUrl = ad.getMediaUrl();
            adInfo.extras = ad.getExtras();
            adInfo.adParameters = ad.getAdParameters();
            adInfo.linearCreatives = ad.getLinearCreatives();
            adInfo.skipOffset = ad.skipOffset;
            adInfo.hasMediaFile = ((adInfo.mediaFile != null) && (adInfo.mediaFile.source != null) && (adInfo.mediaFile.source != null));
        }
        return adInfo;
    }

    /**
     * Returns the Extension elements under the first Extensions element, or null when the ad has
     * no Extensions element.
     */
    public NodeList getExtensions() {
        NodeList ret = (NodeList) null;
        NodeList extensionsList = adXml.getElementsByTagName("Extensions");
        if ((extensionsList != null) && (extensionsList.getLength() > 0)) {
            ret = XmlUtils.getElementsByTag((Element) extensionsList.item(0), "Extension", true);
        }
        return ret;
    }

    public ArrayList<ChildAd> getChildAds() {
        return this.childAds;
    }

    /**
     * Returns null when there are no creatives; otherwise a list of exactly one CreativeInfo,
     * because the inner size check repeats the outer one and the list is then replaced by the
     * chosen creative alone.
     */
    public ArrayList<CreativeInfo> getCreativeList(AdRequest request) {
        ArrayList<CreativeInfo> crtv = null;
        if (this.creatives.size() > 0) {
            new AdRequestLogger(request);
            ArrayList<Creative> tempCrList = this.creatives;
            if (tempCrList.size() > 0) {
                // Index 0 is the default, kept when the instance is not an AdSelector or no
                // creative's height lies above the threshold.
                int index = 0;
                int minDiff = 100000;
                // pick the creative whose media height is the smallest positive distance above a fifth of the base value
                if (this instanceof AdSelector) {
                    int diff = 0;
                    for (int i = 0; i < this.creatives.size(); ++i) {
                        // Example: if a fifth of BASE_VALUE rounds to 100 and heights are 90, 150
                        // and 120, the differences are -10, 50 and 20, so index 2 is chosen.
                        // Differences of 100000 or more never win.
                        diff = ((AdFormat) this.creatives.get(i)).getMediaFile().height - Math.round(AdConfig.BASE_VALUE / 5);
                        if ((diff < minDiff) && (diff > 0)) {
                            minDiff = diff;
                            index = i;
                        }
                    }
                }

                tempCrList = new ArrayList<>();
                tempCrList.add(this.creatives.get(index));
            }
            crtv = new ArrayList<CreativeInfo>();
            // Every creative here must be an AdFormat; each field is read straight from it, and
            // adTitle and titleText both take the ad title.
            for (int i = 0; i < tempCrList.size(); ++i) {
                CreativeInfo adInfo = new CreativeInfo();
                adInfo.skipOffset = ((AdFormat) tempCrList.get(i)).skipOffset;
                adInfo.interactive = ((AdFormat) tempCrList.get(i)).getInteractive();
                adInfo.impressions = ((AdFormat) tempCrList.get(i)).getImpressions();
                adInfo.adSystem = ((AdFormat) tempCrList.get(i)).getAdSystem();
                adInfo.maxNonLinearDuration = ((AdFormat) tempCrList.get(i)).getMaxNonLinearDuration();
                adInfo.mediaUrl = ((AdFormat) tempCrList.get(i)).getMediaUrl();
                adInfo.adParameters = ((AdFormat) tempCrList.get(i)).getAdParameters();
                adInfo.extras = ((AdFormat) tempCrList.get(i)).getExtras();
                adInfo.linearCreatives = ((AdFormat) tempCrList.get(i)).getLinearCreatives();
                adInfo.bitrate = ((AdFormat) tempCrList.get(i)).getBitrate();
                adInfo.mediaFile = ((AdFormat) tempCrList.get(i)).getMediaFile();
                adInfo.creativeData = ((AdFormat) tempCrList.get(i)).getCreativeData();
                // True only when the creative has both creative data and a media file.
                adInfo.hasMediaAndCreative = ((((AdFormat) tempCrList.get(i)).getCreativeData() != null) && (((AdFormat) tempCrList.get(i)).getMediaFile() != null));
                adInfo.adTitle = ((AdFormat) tempCrList.get(i)).getAdTitle();
                adInfo.titleText = ((AdFormat) tempCrList.get(i)).getAdTitle();
                crtv.add(adInfo);
            }
        }
        return crtv;
    }

    /**
     * Returns a new empty list each time, which CompositeAd.mergeAd merges into the media files.
     */
    public ArrayList<Tracker> getExternalImpressions() {
        AdLogger.log(LogLevel.ERRORS, logTag, "External tag impression requested from an ad (VAST) which is not implementing it");
        return new ArrayList<Tracker>();
    }

    // Subclasses override these accessors; the base versions only log an error.
    public ArrayList<Tracker> getImpressions() {
        AdLogger.log(LogLevel.ERRORS, logTag, "229 Override! impressions has to be present");
        return this.impressions;
    }

    /**
     * Pairs the first AdSystem text with that element's version attribute; blank or missing text
     * gives null.
     */
    public KeyValue getAdSystem() {
        KeyValue ret = null;
        String adSystemTxt = XmlUtils.getFirstTagText(adXml, "AdSystem", true);
        if ((adSystemTxt != null) && MiscUtils.isNotBlank(adSystemTxt)) {
            ret = new KeyValue(adSystemTxt, ((Element) adXml.getElementsByTagName("AdSystem").item(0)).getAttribute("version"));
        }
        else {
            AdLogger.log(LogLevel.ERRORS, logTag, "There is no AdSystem!");
        }
        return ret;
    }

    /**
     * CompositeAd uses this as the duration whenever a child's own duration is not positive.
     */
    public int getMaxNonLinearDuration() {
        AdLogger.log(LogLevel.ERRORS, logTag, "252 Override! maxNonLinearDuration was requested from an ad which is not implementing it");
        return -1;
    }

    /**
     * A null result makes CompositeAd.mergeAd skip the responseCount update and keep the child's
     * companions as they are.
     */
    public ArrayList<Tracker> getLinearCreatives() {
        AdLogger.log(LogLevel.ERRORS, logTag, "259 Override!");
        return null;
    }

    public String getAdTitle() {
        AdLogger.log(LogLevel.ERRORS, logTag, "265 Override!");
        return null;
    }

    public String getMediaUrl() {
        AdLogger.log(LogLevel.ERRORS, logTag, "279 Override!");
        return null;
    }

    public String getAdParameters() {
        AdLogger.log(LogLevel.ERRORS, logTag, "286 Override!");
        return "";
    }

    public int getBitrate() {
        AdLogger.log(LogLevel.ERRORS, logTag, "286 Override!");
        return -1;
    }

    public InteractiveEvents getInteractive() {
        AdLogger.log(LogLevel.ERRORS, logTag, "229 Override! interactive has to be present");
        return interactive;
    }

}
