/*
 * Turns one VastAd into a single-element list holding one CreativeData, filled field by field from
 * that ad's accessors.
 */
package com.obleno.sdk.vast.ads;

import com.obleno.sdk.utils.XmlUtils;
import com.obleno.sdk.vast.model.CreativeData;
import com.obleno.sdk.vast.ads.request.base.AdRequest;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class SingleAd extends VastParser {

	/**
	 * Must be set before getAds runs, since every field is read from it.
	 */
	protected VastAd vastAd;
	
	@Override
	public ArrayList<CreativeData> getAds(AdRequest request) {
        CreativeData thiz = new CreativeData();
		// The same request drives both the creative choice and the linear-ad summary.
		thiz.mediaList = vastAd.getCreativeList(request);
		thiz.tracking = vastAd.buildAdInfo(request);
		thiz.trackers = vastAd.getImpressions();
        thiz.clickUrl = vastAd.getAdParameters();
		thiz.skipOffset = vastAd.getBitrate();
		thiz.mediaFiles = vastAd.getExternalImpressions();
        thiz.companionAds.add(vastAd.getAdSystem());
		thiz.clickThroughUrl = XmlUtils.getTextContent((Element) vastAd.getExtensions());
		thiz.companions = vastAd.getLinearCreatives();
        thiz.endCard = vastAd.getInteractive();
		thiz.interactiveAds = vastAd.getChildAds();
        ArrayList<CreativeData> result = new ArrayList<>();
		result.add(thiz);
		return result;
	}
}
