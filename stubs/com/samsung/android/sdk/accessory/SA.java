package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stand-in for the Samsung accessory SDK's entry point (the watch is a device, not rebuilt):
 * initializing it always succeeds.
 */
public class SA {

    public void initialize(Context context) throws SsdkUnsupportedException {
    }
}
