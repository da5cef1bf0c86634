// Stand-in for the obleno SDK's core state (not in the checkout): the executor the SDK's network work
// runs on, what d_2's init gives (server, installation and player ids), the listener's advertising id
// (AdvertisingIdentity's) and whether the app is in the foreground (ForegroundTracker's). An ad
// request gets no ad: no ad server runs here.
package com.obleno.sdk;

import android.content.Context;
import android.location.Location;

import com.obleno.sdk.identity.AdvertisingIdentity;
import com.obleno.sdk.identity.ForegroundTracker;
import com.obleno.sdk.vast.ads.request.base.AdRequest;
import com.obleno.sdk.vast.request.AdRequestCallback;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    public static final Executor executor = Executors.newSingleThreadExecutor();

    private static final AppExecutors instance = new AppExecutors();

    /** Told of each new location of the listener. */
    public interface LocationListener2 {

        void onLocationChanged(Location location);
    }

    private static Context context;
    private static g_2 serverConfig;
    private static String installationId;
    private static String appId;

    static void init(Context context, String installationId, String appId, g_2 serverConfig) {
        AppExecutors.context = context.getApplicationContext();
        AppExecutors.installationId = installationId;
        AppExecutors.appId = appId;
        AppExecutors.serverConfig = serverConfig;
    }

    public static String getListenerId() {
        return AdvertisingIdentity.getListenerId(context);
    }

    /** The advertising id: the listener's id. */
    public static String getIdfa() {
        return getListenerId();
    }

    public static boolean isIdfaEnabled() {
        return !AdvertisingIdentity.isLimitAdTrackingEnabled(context);
    }

    public static String getInstallationId() {
        return installationId;
    }

    /** The player id the app started the SDK with. */
    public static String getAppId() {
        return appId;
    }

    /** The version stream URLs report: the SDK's. */
    public static String getVersion() {
        return getSdkVersion();
    }

    /** The reporting key stream URLs carry: the installation's id. */
    public static String getRepKey() {
        return installationId;
    }

    public static String getSdkVersion() {
        return "1.0";
    }

    /** The ad request URL signed for the ad server: unchanged, no ad server checks it here. */
    public static String signUrl(String url) {
        return url;
    }

    public static g_2 getServerConfig() {
        return serverConfig;
    }

    /** True unless an activity of the app was paused last; true before any is tracked. */
    public static boolean isInForeground() {
        return ForegroundTracker.getInstance() == null || ForegroundTracker.getInstance().isForeground();
    }

    /** Sensor data comes from the device itself. */
    public static boolean isSimulated() {
        return false;
    }

    public static AppExecutors getInstance() {
        return instance;
    }

    /** Asks the ad server for the request's ads: none here. */
    public void request(AdRequest request, AdRequestCallback callback) {
        callback.onError(new AdError("no ad server for " + request.requestUrl));
    }
}
