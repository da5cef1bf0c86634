// Stand-in for the obleno SDK's detector type (not in the checkout), written from the three
// detectors that implement it: it watches for the listener's answer to an interactive ad.
package com.obleno.sdk.trigger.detector;

import com.obleno.sdk.vast.interactive.InteractiveAds;

public interface InteractiveDetector {

    void start();

    void stop();

    void setListener(DetectorListener listener);

    /** The interactive ad this detector watches for. */
    InteractiveAds getRequest();
}
