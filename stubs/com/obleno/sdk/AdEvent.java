// Stand-in for the obleno SDK's ad event (not in the checkout): what an ad event listener is told.
package com.obleno.sdk;

public class AdEvent {

    public interface AdEventListener {

        void onAdEvent(AdEvent event);
    }
}
