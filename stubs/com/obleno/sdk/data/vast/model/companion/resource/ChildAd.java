// Stand-in for the obleno SDK's companion resource (not in the checkout): an ad's inline content,
// and the parameters of its tracking events.
package com.obleno.sdk.data.vast.model.companion.resource;

import java.util.HashMap;

public class ChildAd {

    private String content;
    private HashMap<String, Object> eventParams;

    public String getContent() {
        return content;
    }

    public HashMap<String, Object> getEventParams() {
        return eventParams;
    }
}
