package com.samsung.android.sdk.accessory;

import android.app.Service;
import android.util.Log;

/**
 * Stand-in for the Samsung accessory SDK's SAAgent (the watch is a device, not rebuilt): a service
 * that accepts a watch's connection by creating its socket class and joining it to the watch.
 */
public abstract class SAAgent extends Service {

    private final String name;
    private final Class<? extends SASocket> socketClass;

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        this.name = name;
        this.socketClass = socketClass;
    }

    /**
     * The socket class may be an inner class of the agent, whose constructor takes the agent.
     */
    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        SASocket socket;
        try {
            try {
                socket = socketClass.getDeclaredConstructor(getClass()).newInstance(this);
            } catch (NoSuchMethodException e) {
                socket = socketClass.getDeclaredConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            onError(peerAgent, e.toString(), 1);
            return;
        }
        socket.peer = peerAgent;
        peerAgent.socket = socket;
        onServiceConnectionResponse(peerAgent, socket, 0);
    }

    protected abstract void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result);

    protected abstract void onServiceConnectionRequested(SAPeerAgent peerAgent);

    protected abstract void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result);

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        Log.e(name, errorMessage + " (" + errorCode + ")");
    }
}
