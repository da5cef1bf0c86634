// Stand-in for the obleno SDK's remote settings (not in the checkout): no ad server sends any here,
// so each setting keeps a fixed default.
package com.obleno.sdk;

import android.content.Context;

import com.obleno.sdk.core.vast.model.interactive.kinds.MethodKind;
import com.obleno.sdk.sensor.SensorConfig;
import com.obleno.sdk.sensor.SensorType;

public class OblenoConfig {

    /** How an interactive ad's shake or tap is detected: in a web page, by the ad server, on the device. */
    public enum DetectorType {
        JAVASCRIPT,
        GR_SERVICE,
        NATIVE
    }

    /** Told when the remote settings are loaded, or could not be. */
    public interface ConfigLoadCallback {

        void onLoaded();

        void onError(Exception e);
    }

    private static final OblenoConfig instance = new OblenoConfig();

    public static OblenoConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    /** Loads the settings file name from the ad server: none here, so the defaults stay. */
    public void load(String name, ConfigLoadCallback callback) {
        callback.onError(new java.io.IOException("no ad server to load " + name + " from"));
    }

    /** The metrics ping's address: none, no ad server takes pings here. */
    public String getMetricsUrl() {
        return null;
    }

    /** No ad server here: metrics, SON, location and interactive ads are off. */
    public boolean isMetricsEnabled() {
        return false;
    }

    public boolean isSonEnabled() {
        return false;
    }

    public boolean isSonTrackingEnabled() {
        return false;
    }

    public boolean isPredictionEnabled() {
        return false;
    }

    public boolean isTrackingEnabled() {
        return false;
    }

    public boolean isGpsEnabled() {
        return false;
    }

    public boolean isInteractiveEnabled() {
        return false;
    }

    public int getDynamicDelay() {
        return 0;
    }

    public int getTimedDelay() {
        return 0;
    }

    /** Decimals of the coordinates in stream URLs. */
    public int getCoordinatePrecision() {
        return 3;
    }

    public int getRefreshIntervalMs() {
        return 30000;
    }

    public int getRefreshPeriodMs() {
        return 30000;
    }

    /** Seconds between two companion refreshes. */
    public int getCompanionRefreshInterval() {
        return 30;
    }

    public long getHostLimitThresholdMs() {
        return 60000L;
    }

    public int getImpressionExpiryHours() {
        return 24;
    }

    public long getMaxBackoffMs() {
        return 300000L;
    }

    public long getMaxQueueBytes() {
        return 100000L;
    }

    public int getRequestTimeout() {
        return 10000;
    }

    /** The device detects interactive ads' gestures itself (no ad server sends a page or a socket). */
    public DetectorType getDetectorType() {
        return DetectorType.NATIVE;
    }

    /** The detection page's URL: none, no ad server sends one. */
    public String getWebViewUrl() {
        return null;
    }

    /** The detection socket's URL: none, no ad server sends one. */
    public String getWebSocketUrl() {
        return null;
    }

    public int getUploadIntervalMs() {
        return 1000;
    }

    /** The sensor that detects method: the accelerometer, 50 samples a second, reported at once. */
    public SensorConfig getSensorConfig(MethodKind method) {
        return new SensorConfig(SensorType.ACCELEROMETER, new SensorConfig.SamplingRate(50, 0));
    }
}
