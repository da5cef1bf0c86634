/*
 * Chooses and builds the parser object for an ad response root element, and serves as the base
 * class whose getAds and callback methods subclasses replace. parseAd classifies the root with
 * parseFormat, then builds a CompositeAd for several Ad elements or a single WrapperAd or InlineAd
 * for one. The base getAds returns null and the callback methods only log.
 */
package com.obleno.sdk.vast.ads;

import com.obleno.sdk.AdDataSource;
import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.tracking.Tracker;
import com.obleno.sdk.utils.XmlUtils;
import com.obleno.sdk.vast.ads.types.impl.InlineAd;
import com.obleno.sdk.vast.ads.types.impl.WrapperAd;
import com.obleno.sdk.vast.model.AdFormatInfo;
import com.obleno.sdk.vast.model.CreativeData;
import com.obleno.sdk.vast.ads.request.base.AdRequest;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VastParser implements AdCallback {

    private static final String logTag = VastParser.class.getSimpleName();
    /**
     * Set by CompositeAd when its loading finishes; a parent CompositeAd reads it to decide
     * whether it can complete.
     */
    protected boolean completed = false;
    public String adType = "";

    /**
     * The base result is null, and CompositeAd iterates whatever a child returns, so each child
     * type needs its own getAds.
     */
    public ArrayList<CreativeData> getAds(AdRequest request) {
        AdLogger.log(LogLevel.ERRORS, logTag, "46 Override");
        return null;
	}

    /**
     * Returns null for a root that is neither VAST nor DAAST, when no Ad element exists, for a
     * VAST 1.1 single ad, or when building an InlineAd throws a NullPointerException.
     */
    public static VastParser parseAd(Element adXml, AdDataSource.LoadMode loadMode) {
		VastParser parser = null;
		AdFormatInfo format = parseFormat(adXml);
		if ((format.getName().equalsIgnoreCase("VAST")) || (format.getName().equalsIgnoreCase("DAAST"))) {
            // For DAAST in client-side mode, the text of the first Error element is sent through
            // Tracker before any parsing; if reading the text throws, null is passed instead.
            if ((format.getName().equalsIgnoreCase("DAAST")) && (loadMode == AdDataSource.LoadMode.CLIENT_SIDE)) {
                NodeList nl = adXml.getElementsByTagName("Error");
                if ((nl != null) && (nl.getLength() >= 1)) {
                    String s = null;
                    try {
                        s = nl.item(0).getTextContent();
                    }
                    catch (Exception e) {
                        AdLogger.log(LogLevel.ERRORS, logTag, "Error getting error tag ");
                    }
                    Tracker.sendInBackground(s);
                }
            }

            // Counts Ad elements anywhere below the root, not only direct children.
            int numberOfAds = adXml.getElementsByTagName("Ad").getLength();
            AdLogger.log(LogLevel.INFORMATIONAL, logTag, "numberOfAds=" + numberOfAds);
			if (numberOfAds > 1) {
                CompositeAd multiple = new CompositeAd();
                // Children are built only for DAAST or for a root tagged vast (version 2.0); a
                // template root (VAST 1.1) yields a CompositeAd with no children.
                if ((format.getName().equalsIgnoreCase("daast")) || ((format.getVersion().equals("2.0")) && (format.getName().equalsIgnoreCase("vast")))) {
                    NodeList nl = adXml.getElementsByTagName("Ad");
                    String adtype = "";
                    for (int i=0; i < nl.getLength(); i++) {
                        Element elm = (Element) nl.item(i);
                        // Any Ad whose child is not a Wrapper is parsed as InLine.
                        adtype = XmlUtils.getChildTagName(elm, true, "Wrapper", "InLine");
                        if (adtype.equalsIgnoreCase("Wrapper")) {
                            multiple.addChild(new WrapperAd(XmlUtils.getFirstElementByTag(elm, "Wrapper", true)));
                  	    }
                        else {
                            multiple.addChild(new InlineAd(XmlUtils.getFirstElementByTag(elm, "InLine", true)));
                        }
                    }
                }
                parser = multiple;
            }
			else if (numberOfAds > 0) {
                // parse the first one
                Element elm = XmlUtils.getFirstElementByTag(adXml, "Ad", true);
                AdLogger.log(LogLevel.INFORMATIONAL, logTag, "adXML=" + elm);
                // The same format check as above; for a VAST 1.1 single ad, parser stays null.
                if ((format.getName().equalsIgnoreCase("daast")) || ((format.getVersion().equals("2.0")) && (format.getName().equalsIgnoreCase("vast")))) {
                    String adType = XmlUtils.getChildTagName(elm, true, "Wrapper", "InLine");
                    if (adType.equalsIgnoreCase("Wrapper")) {
                        AdLogger.log(LogLevel.INFORMATIONAL, logTag, "Wrapper ad");
                        parser = new WrapperAd(XmlUtils.getFirstElementByTag(elm, "Wrapper", true));
                    }
                    else {
                        AdLogger.log(LogLevel.INFORMATIONAL, logTag, "InLine ad");
                        try {
                            parser = new InlineAd(XmlUtils.getFirstElementByTag(elm, "InLine", true));
                        }
                        catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
			else {
				AdLogger.log(LogLevel.ERRORS, logTag, "No Ad tag found in the vast xml response!");
            }
		}
		return parser;
	}

    /**
     * Maps the root tag name, case-insensitively, to a format and version. An unrecognized root is
     * reported as OBLENO 1.6, for which parseAd returns null.
     */
    public static AdFormatInfo parseFormat(Element adXml) {
        if (adXml.getTagName().equalsIgnoreCase("template")) {
            return new AdFormatInfo("VAST", "1.1");
        }
        else if (adXml.getTagName().equalsIgnoreCase("vast")) {
            return new AdFormatInfo("VAST", "2.0");
        }
        else if (adXml.getTagName().equalsIgnoreCase("daast")) {
            return new AdFormatInfo("DAAST", "1.0");
        }
        else {
            return new AdFormatInfo("OBLENO", "1.6");
        }
    }

    /**
     * CompositeAd overrides this and the two callbacks below; here they only log an error.
     */
    public void setCallback(AdCallback callback) {
        AdLogger.log(LogLevel.ERRORS, logTag, "Override 224");
    }

    @Override
    public void onRequestCompleted() {
        AdLogger.log(LogLevel.ERRORS, logTag, "Override 213");
    }

    @Override
    public void onError(String error) {
        AdLogger.log(LogLevel.ERRORS, logTag, "Override 219");
    }
}
