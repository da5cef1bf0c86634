// Stand-in for the obleno SDK's ad settings (not in the checkout): the player volume that tracking
// URLs report (1 for full), and a client-side ad's content.
package com.obleno.sdk.core.settings.config;

public class AdConfig {

    public static int volume = 1;

    public String content;
}
