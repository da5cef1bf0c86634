// Stand-in for the obleno SDK's detector listener (not in the checkout), written from
// InteractiveAdController, which implements it.
package com.obleno.sdk.trigger.detector;

public interface DetectorListener {

    void onDetected(InteractiveDetector detector);

    void onDetectionError(InteractiveDetector detector, Error error);
}
