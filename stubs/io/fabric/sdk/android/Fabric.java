package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (the crash-report service is not rebuilt): starting it with its kits does
 * nothing.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
