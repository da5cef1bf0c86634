// Stand-in for the obleno SDK's ad request parameters (not in the checkout): what PodcastVastAdRequester
// builds its request from.
package com.obleno.sdk.ads;

public class AdRequestParams {

    public enum RequestType {
        VAST,
        DAAST
    }

    public RequestType type = RequestType.VAST;
    public String zoneId;
    public String zoneAlias;
    public String referrer;
    /** Milliseconds. */
    public int timeout;
    /** Seconds; 0 leaves it out of the request. */
    public int duration;
    public String extraParams;
    public String protocolVersion;
    public String protocolAnswer;
    public String tagsArray = "";
    public String companionZones = "";
}
