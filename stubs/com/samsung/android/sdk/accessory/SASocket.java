package com.samsung.android.sdk.accessory;

import java.io.IOException;

/**
 * Stand-in for the Samsung accessory SDK's SASocket (the watch is a device, not rebuilt): the
 * phone end of a connection, which hands its messages to the connected SAPeerAgent.
 */
public abstract class SASocket {

    SAPeerAgent peer;

    protected SASocket(String name) {
    }

    public void send(int channelId, byte[] data) throws IOException {
        SAPeerAgent connected = peer;
        if (connected == null) {
            throw new IOException("Not connected");
        }
        connected.received.add(data);
    }

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int reason);
}
