/*
 * Groups several parsed ads under one parser and, when it wraps a single VastAd, merges that ad's
 * data into each ad its children produce. load either fetches this node's own wrapper URL through
 * its AdRequestHolder or starts loading each CompositeAd child with this node as its callback.
 * Completion flows back up through onRequestCompleted, which marks the node completed and notifies
 * its own callback. getAds builds its list once from the children and returns that cached list
 * afterwards.
 */
package com.obleno.sdk.vast.ads;

import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.utils.MiscUtils;
import com.obleno.sdk.AdDataSource;
import com.obleno.sdk.vast.ads.holder.AdRequestHolder;
import com.obleno.sdk.vast.model.AdResult;
import com.obleno.sdk.vast.model.CreativeData;
import com.obleno.sdk.vast.model.CreativeInfo;
import com.obleno.sdk.vast.model.KeyValue;
import com.obleno.sdk.vast.ads.request.base.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CompositeAd extends VastParser implements AdCallback {

	private static final String logTag2 = CompositeAd.class.getSimpleName();
	public String wrapperUrl;
    protected ArrayList<VastParser> children = new ArrayList<>();
	public AdRequestHolder adRequest;
	public String adRequestId;
	protected VastAd vastAd;
	private int loadedCount = 0;
	private ArrayList cachedAds;
    private AdCallback callback;

	public CompositeAd() {
		super();
        adType = "composite";
	}

    /**
     * Builds a new CreativeData from a child's ad plus the wrapping vastAd, but several of its
     * lists are shared with, and grown inside, the child's ad rather than copied.
     */
    private CreativeData mergeAd(CreativeData ad, AdRequest request) {
        CreativeData thiz = new CreativeData();

        // trackers

        thiz.trackers = MiscUtils.mergeLists(vastAd.getImpressions(), ad.trackers);

        // media files

        thiz.mediaFiles = MiscUtils.mergeLists(vastAd.getExternalImpressions(), ad.mediaFiles);

        // companions

        ArrayList<KeyValue> adIds = new ArrayList<>();
        adIds.add(vastAd.getAdSystem());
        thiz.companionAds = MiscUtils.mergeLists(ad.companionAds, adIds);

		if (vastAd.getExtensions() != null) {
			thiz.clickThroughUrl = ad.clickThroughUrl+vastAd.getExtensions().toString();
		}
		else {
			thiz.clickThroughUrl = ad.clickThroughUrl;
		}

        // companions
		if (vastAd.getLinearCreatives() != null) {
			// Each of vastAd's linear creatives has its responseCount raised by the first
			// companion's count when the mode is not "empty" and companions exist, otherwise by
			// one; a creative at 1 with a first companion at 3 ends at 4.
			for (int i = 0; i < vastAd.getLinearCreatives().size(); i++) {
				if (!ad.mode.equalsIgnoreCase("empty") && (ad.companions.size() > 0)) {
					vastAd.getLinearCreatives().get(i).responseCount += ad.companions.get(0).responseCount;
				}
				else {
					vastAd.getLinearCreatives().get(i).responseCount++;
				}
			}
            thiz.companions = ad.companions;
			// thiz.companions is the same list as ad.companions, so the linear creatives added
			// here appear in the result too.
			ad.companions.addAll(vastAd.getLinearCreatives());   
		}
		else {
			thiz.companions = ad.companions;
		}

		AdResult vastAdInfo = vastAd.buildAdInfo(request);

        // tracking data

		if ((ad.tracking != null) && (vastAdInfo != null)) {
			ad.tracking.impressions.addAll(vastAdInfo.impressions);
			ad.tracking.errorUrls.addAll(vastAdInfo.errorUrls);
			ad.tracking.clickTrackers.addAll(vastAdInfo.clickTrackers);
			ad.tracking.extras = mergeMaps(vastAdInfo.extras, ad.tracking.extras);
		}

        // media list

		ArrayList<CreativeInfo> ads = vastAd.getCreativeList(request);
		if (ads != null) {
			// A creative without creativeData only contributes its extras, merged into every
			// existing media item; one with creativeData is appended to the media list itself.
			for (CreativeInfo creativeInfo: ads) {
				if (creativeInfo.creativeData == null) { 
					if (ad.mediaList != null) {
                        for (Object item: ad.mediaList) {
                            ((AdFormat) item).setExtras(mergeMaps(creativeInfo.extras, ((AdFormat) item).getExtras()));
                        }
					}
				}
				else {
					ad.mediaList.add(creativeInfo);
				}
			}
		}
		thiz.tracking = ad.tracking;
		thiz.mediaList = ad.mediaList;

		thiz.metadata = ad.metadata;

        // duration
        if (ad.duration > 0) {
        	thiz.duration = ad.duration;
		}
    	else {
    		thiz.duration = vastAd.getMaxNonLinearDuration();
		}

        thiz.mode = ad.mode;
        thiz.attributes = ad.attributes;
        thiz.interactiveAds = ad.interactiveAds;

		return thiz;
	}

    /**
     * Returns a map holding every key of both inputs, which must both be non-null. For a key with
     * a non-null value in b, b's list is appended to a's list in place and that same list is
     * stored. Example: a {k:[1]} and b {k:[2], j:[3]} give {k:[1,2], j:[3]}, and a's k list
     * becomes [1,2].
     */
    private HashMap<String, Object> mergeMaps(HashMap<String, Object> a, HashMap<String, Object> b) {
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry: a.entrySet()) {
            if (b.get(entry.getKey()) != null) {
                ((ArrayList)entry.getValue()).addAll((ArrayList) b.get(entry.getKey()));
                result.put(entry.getKey(), entry.getValue());
            }
            else {
                result.put(entry.getKey(), a.get(entry.getKey()));
            }
        }

        for (Map.Entry<String, Object> entry: b.entrySet()) {
            if (result.get(entry.getKey()) == null) {
                result.put(entry.getKey(), b.get(entry.getKey()));
            }
        }

        return result;
    }

    @Override
	public ArrayList<CreativeData> getAds(AdRequest request) {
		// Merging runs only on this first call, which matters because mergeAd appends into the
		// children's lists and would add the same items again if repeated.
		if (cachedAds == null) {
            cachedAds = new ArrayList<>();
			for (VastParser child: children) {
				ArrayList<CreativeData> ads = child.getAds(request);
				for (CreativeData ad: ads) {
					if (vastAd != null) {
                        cachedAds.add(mergeAd(ad, request));
					}
					else {
                        cachedAds.add(ad);
					}
				}
			}
		}
		return  cachedAds;
	}

	@Override
	public void onRequestCompleted() {
        AdLogger.log(LogLevel.INFORMATIONAL, logTag2, "adRequestCompleted");
		if (adRequest != null) {
            
            AdLogger.log(LogLevel.INFORMATIONAL, logTag2, "adRequest exists");
            getAds(adRequest.getRequest());
            completed = true;
            if (callback != null) {
            	callback.onRequestCompleted();
            }

		} else {
            
            AdLogger.log(LogLevel.INFORMATIONAL, logTag2, "adrequest null");

            // Without a holder, the node completes only once no CompositeAd child is still
            // incomplete; children of other types are not waited on, and each child's completion
            // reruns this check.
            boolean childNotCompleted = false;
            for (int i = 0; i < children.size(); i++) {
                if ((children.get(i) instanceof CompositeAd) && (!((CompositeAd)children.get(i)).completed)) {
                    childNotCompleted = true;
                    break;
                }
            }

            if (!childNotCompleted) {
                completed = true;
                callback.onRequestCompleted();
            }
		}
	}

    @Override
    public void onError(String error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    @Override
    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void load(AdDataSource.LoadMode loadMode) {
        AdLogger.log(LogLevel.INFORMATIONAL, logTag2, "AdInfoComposite load");

        if (adRequest != null) {

            AdLogger.log(LogLevel.INFORMATIONAL, logTag2, "have adRequest wrapperUrl="+wrapperUrl);
            adRequest.load(wrapperUrl, loadMode);

        } else {

            AdLogger.log(LogLevel.INFORMATIONAL, logTag2, "before multiple");
            AdLogger.log(LogLevel.INFORMATIONAL, logTag2, "multiple children length=" + children.size());

            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) instanceof CompositeAd) {

                    AdLogger.log(LogLevel.INFORMATIONAL, logTag2, "AdInfoComposite");
                    CompositeAd ad = (CompositeAd) children.get(i);
                    ad.setCallback(this);
                    ad.adRequest.load(ad.wrapperUrl, loadMode);

                }
            }

            // Called at once so the node completes immediately when no CompositeAd child is
            // pending; otherwise the check fails here and passes on a later child callback.
            onRequestCompleted();

        }
    }

    /**
     * Giving the node a holder switches load and onRequestCompleted to their single-request
     * branches, with the media URL as the URL load fetches.
     */
    protected void setVastAd(VastAd ad) {
		vastAd = ad;
		wrapperUrl = ad.getMediaUrl();
		adRequestId = ad.getAdTitle();
		adRequest = new AdRequestHolder();
		adRequest.setCallback(this);
	}
	
	public void addChild(VastParser child) {
		if (child != null) {
			children.add(child);
		}
	}
}
