// Stand-in for the obleno SDK's tracking context (not in the checkout): what a tracking URL's macros
// are filled with; -1 leaves a macro in place.
package com.obleno.sdk.tracking;

public class TrackingContext {

    public int clickX = -1;
    public int clickY = -1;
    private long deltaTime = -1L;
    private int displayTime;

    public long getDeltaTime() {
        return deltaTime;
    }

    public int getDisplayTime() {
        return displayTime;
    }
}
