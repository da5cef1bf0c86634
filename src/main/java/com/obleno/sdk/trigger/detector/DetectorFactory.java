/*
 * Chooses the gesture detector for an interactive ad. The one-argument form reads the detector
 * type from the global config and passes it on. The two-argument form maps that type to one of
 * three detectors: a web page, a socket stream of sensor samples, or local accelerometer samples.
 * Only shake and tap requests get a detector; any other kind, a null kind, or an unmatched type
 * yields null, so callers must check the result.
 */
package com.obleno.sdk.trigger.detector;

import android.content.Context;

import com.obleno.sdk.OblenoConfig;
import com.obleno.sdk.i.a.SensorCollector;
import com.obleno.sdk.vast.interactive.InteractiveAds;

public class DetectorFactory {

    public static InteractiveDetector create(Context context, InteractiveAds request) {
        OblenoConfig.DetectorType detectionApproach = OblenoConfig.getInstance().getDetectorType();
        return create(detectionApproach, context, request);
    }

    public static InteractiveDetector create(OblenoConfig.DetectorType detectorType, Context context, InteractiveAds request) {
        InteractiveDetector result = null;
        // Switching on a null enum would throw, so a null kind is checked first and leads to a
        // null result.
        if (request.getMethod().getKind() != null) {
            switch (request.getMethod().getKind()) {
                case SHAKE:
                case TAP:
                    // SHAKE and TAP fall through to one shared choice, so the configured detector
                    // type alone picks the class.
                    switch (detectorType) {
                        case JAVASCRIPT:
                            result = new WebViewDetector(context, request, OblenoConfig.getInstance().getWebViewUrl());
                            break;
                        case GR_SERVICE:
                            result = new WebSocketDetector(context, SensorCollector.getInstance(context), request, OblenoConfig.getInstance().getWebSocketUrl(), OblenoConfig.getInstance().getUploadIntervalMs());
                            break;
                        case NATIVE:
                            result = new SensorDetector(SensorCollector.getInstance(context), request);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

}
