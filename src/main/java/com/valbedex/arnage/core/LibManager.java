package com.valbedex.arnage.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.valbedex.arnage.aduserinfo.AdvertisingIdClient;
import com.valbedex.arnage.common.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LibManager {
    public static final String BUILD_DATE = "07/12/2017 11:09:43.550";
    public static final String RENDERING_MODES_SUPPORTED = "all";
    public static final String VERSION = "2.1.0.5";
    protected static final String TAG = "Arnage.LibCore";
    private static LibManager sInstance;
    public final Activity mActivity;
    /**
     * Static and written by the background thread of whichever instance ran last; it stays null
     * until a fetch succeeds.
     */
    public static String advertisingId = null;
    private boolean limitTracking = false;

    public LibManager(Activity activity) {
        mActivity = activity;
        // The lookup runs off the calling thread and the constructor returns before it ends, so
        // early readers see the default values.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);
                    advertisingId = adInfo.getId();
                    limitTracking = adInfo.isLimitAdTrackingEnabled();
                } catch (Exception ex) {
                    // A failure is only printed, and advertisingId and limitTracking keep their
                    // earlier values.
                    ex.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * The first call builds the shared instance from the given activity; later calls ignore their
     * argument and return that same instance.
     */
    public static LibManager getInstance(Activity activity) {
        if (sInstance == null) {
            Log.w(TAG, "Library instance may not have been initialized.");
            sInstance = new LibManager(activity);
        }

        return sInstance;
    }

    public static InputStream getResourceAsStream(String resourceName) {
        // Resolves the name through the class loader of AdViewCore, so it finds resources packaged
        // with the library classes; yields null when nothing matches.
        return AdViewCore.class.getClassLoader().getResourceAsStream(resourceName);
    }

    public String getAdvertisingID() {
        return advertisingId;
    }

    public InputStream getAssetStream(String assetName) throws IOException {
        String resourcePath = "assets/" + assetName;
        InputStream ins = getResourceAsStream(resourcePath);
        // Turns a failed lookup into an IOException, so callers never receive a null stream.
        if (ins == null)
            throw new IOException("'" + assetName + "' resource missing.");
        return ins;
    }

    public String getAssetUri(String assetName) throws IOException {
        File f = new File(getDirectory(), assetName);
        // Copies only when the file is absent or empty, so an empty file left by a broken copy is
        // written again, while a non-empty copy is reused as is.
        if (!f.exists() || f.length() == 0) {
            f.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(f);
            // The finally closes the output file even when the asset is missing and getAssetStream
            // throws.
            try {
                Util.copyStream(getAssetStream(assetName), fos);
            } finally {
                fos.close();
            }
        }
        return "file://" + f.getAbsolutePath();
    }

    public String getBuildDate() {
        return BUILD_DATE;
    }

    protected File getDirectory() {
        String vCode = new String(getVersion()).replace('.', '-');
        File sticky = mActivity.getDir("stickyads", Context.MODE_PRIVATE);
        File dir = new File(sticky, vCode);
        if (!dir.exists())
            dir.mkdir();
        return dir;
    }

    public String getRenderingModesSupported() {
        return RENDERING_MODES_SUPPORTED;
    }

    public String getVersion() {
        return VERSION;
    }

    public boolean isRenderingModeSupported(String renderingMode) {
        // The supported modes are the constant "all", so this returns true for any argument, null
        // included.
        if (LibManager.RENDERING_MODES_SUPPORTED.equals("all")) {
            return true;
        }
        if (RENDERING_MODES_SUPPORTED.equals("all")) {
            return true;
        }
        if (RENDERING_MODES_SUPPORTED.indexOf(renderingMode) != -1) {
            return true;
        }
        return false;
    }

    public boolean isTrackingLimited() {
        return limitTracking;
    }
}
