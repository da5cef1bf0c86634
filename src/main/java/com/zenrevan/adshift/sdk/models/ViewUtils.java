/*
 * Switches a view to a hardware-backed layer, which requires API 11 or later.
 */
package com.zenrevan.adshift.sdk.models;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(11)
public class ViewUtils {

    public static void enableHardwareLayer(View adView){
        adView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
}
