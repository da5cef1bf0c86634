// Stand-in for the obleno SDK's ping request (not in the checkout): a URL the player met, and the kind
// of data it carries (comm, metadata, durationMilliseconds, ...).
package com.obleno.sdk;

public class PingRequest {

    public String type;
    public String url;
}
