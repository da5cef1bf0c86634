// Stand-in for the obleno audio-ad SDK's facade, under the name the app calls it by: it enables the
// SDK's log levels and logs what it is given; a stream URL passes unchanged (no ad server here) and
// playback starts and stops send nothing.
package com.obleno.sdk;

import android.content.Context;

import com.obleno.sdk.companionView.b_2;
import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;

public class d_2 {

    private static final String TAG = "Obleno";

    /** Enables a log level. */
    public static void a(LogLevel level) {
        AdLogger.enable(level);
    }

    /** Starts the SDK for this installation and player, with its ad server. */
    public static void a(Context context, String installationId, String playerId, g_2 server, e_2 listener) {
        AppExecutors.init(context, installationId, playerId, server);
        AdLogger.log(LogLevel.INFORMATIONAL, TAG, "init player " + playerId + " on " + server.getScheme() + "://" + server.host);
    }

    /** Sets the companion banners' zone. */
    public static void a(b_2 companionConfig) {
        AdLogger.log(LogLevel.INFORMATIONAL, TAG, "companion zone " + companionConfig.a);
    }

    /** The stream URL with its ads: unchanged. */
    public static String a(String url) {
        return url;
    }

    /** Playback of url started. */
    public static void b(String url) {
        AdLogger.log(LogLevel.INFORMATIONAL, TAG, "playing " + url);
    }

    /** Playback stopped. */
    public static void a() {
        AdLogger.log(LogLevel.INFORMATIONAL, TAG, "stopped");
    }
}
