/*
 * Pins an activity to the orientation it currently shows. It requests reverse portrait or reverse
 * landscape when the display rotation indicates the device is turned that way, so later rotation
 * does not change the layout.
 */
package com.zenrevan.adshift.sdk.models;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.Surface;

@TargetApi(8)
public class OrientationLock {

    /**
     * Orientations other than portrait and landscape leave the requested orientation unchanged.
     */
    public static void lockOrientation(Activity activity, Resources resources) {
        switch (resources.getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                // Before API 8 the display rotation cannot be read, so only the plain orientation
                // is requested.
                if (Build.VERSION.SDK_INT < 8)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                else {
                    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    // In portrait, rotation 90 or 180 maps to reverse portrait, and 0 or 270 maps
                    // to portrait.
                    if ((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_180))
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    else
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {
                if (Build.VERSION.SDK_INT < 8)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else {
                    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    // In landscape, rotation 0 or 90 maps to landscape, and 180 or 270 maps to
                    // reverse landscape.
                    if ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_90))
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    else
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            }
        }
    }
}
