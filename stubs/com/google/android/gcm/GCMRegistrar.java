package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Replacement for GCM's GCMRegistrar (gcm.jar is not served): keeps the registration id that
 * GCMBaseIntentService receives, in the app's preferences.
 */
public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /**
     * Returns the stored registration id, or an empty string while the device isn't registered.
     */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        preferences(context).edit().putString(PROPERTY_REG_ID, regId).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
