// Stand-in for the obleno SDK's remote settings (not in the checkout): no ad server sends any here,
// so each setting keeps a fixed default.
package com.obleno.sdk;

public class OblenoConfig {

    private static final OblenoConfig instance = new OblenoConfig();

    public static OblenoConfig getInstance() {
        return instance;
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
}
