package com.samsung.android.sdk.accessory;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the Samsung accessory SDK's SAPeerAgent (the watch is a device, not rebuilt): the
 * watch end of a connection. It asks an agent for a connection, sends it messages, keeps the
 * messages the agent sends back in {@link #received}, and can drop the connection.
 */
public class SAPeerAgent {

    public final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    SASocket socket;

    public void requestServiceConnection(SAAgent agent) {
        agent.onServiceConnectionRequested(this);
    }

    public void send(int channelId, byte[] data) {
        socket.onReceive(channelId, data);
    }

    public void close(int reason) {
        SASocket closed = socket;
        socket = null;
        closed.peer = null;
        closed.onServiceConnectionLost(reason);
    }
}
