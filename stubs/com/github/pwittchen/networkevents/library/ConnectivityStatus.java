package com.github.pwittchen.networkevents.library;

/**
 * Replacement for networkevents' ConnectivityStatus (not served): the kind of the active network.
 */
public enum ConnectivityStatus {
    UNKNOWN, WIFI_CONNECTED, MOBILE_CONNECTED
}
