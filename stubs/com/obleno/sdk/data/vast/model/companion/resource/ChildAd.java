// Stand-in for the obleno SDK's companion resource (not in the checkout): an ad's inline content.
package com.obleno.sdk.data.vast.model.companion.resource;

public class ChildAd {

    private String content;

    public String getContent() {
        return content;
    }
}
