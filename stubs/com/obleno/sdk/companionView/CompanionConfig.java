// Stand-in for the obleno SDK's companion config (not in the checkout): the companion zones and
// whether companions refresh.
package com.obleno.sdk.companionView;

public class CompanionConfig {

    public String zoneId;
    public String refreshZoneId;
    public boolean refreshEnabled;
}
