package fr.synonia.nrj.helpers;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifies this device to the radio API.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The device's Android id.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
