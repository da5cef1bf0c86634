package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for the GCM client library's registrar (GCM is not served): only the member that the
 * app calls. It reads the registration id that this device holds, "" when it holds none.
 */
public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";

    private GCMRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("regId", "");
    }
}
