// Stand-in for the obleno SDK's settings (not in the checkout): the app's choices for location and
// metrics pings.
package com.obleno.sdk;

public class SdkSettings {

    /** Meters. */
    public int gpsAccuracy = 1000;
    /** Seconds between two location updates; negative turns location off. */
    public int gpsUpdateInterval = 60;
    /** Seconds between two metrics pings. */
    public int pingInterval = 30;
    public boolean sonDisabled;
}
