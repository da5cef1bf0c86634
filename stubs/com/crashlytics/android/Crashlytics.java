package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics (the crash-report service is not rebuilt): the kit handed to
 * Fabric.with, and log lines written to the Android log.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
