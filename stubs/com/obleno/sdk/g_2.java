// Stand-in for the obleno SDK's server config, under the name the app calls it by: the scheme and
// host of the ad server's URL.
package com.obleno.sdk;

import android.net.Uri;

public class g_2 {

    public String host;
    private String scheme;

    /** The server config of url. */
    public static g_2 a(String url) {
        Uri uri = Uri.parse(url);
        g_2 config = new g_2();
        config.scheme = uri.getScheme();
        config.host = uri.getAuthority();
        return config;
    }

    public String getScheme() {
        return scheme;
    }
}
