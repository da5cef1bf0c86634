// Stand-in for the obleno SDK's core state (not in the checkout): the executor the SDK's network work
// runs on, the server that d_2's init gives, and the listener's id (AdvertisingIdentity's).
package com.obleno.sdk;

import android.content.Context;

import com.obleno.sdk.identity.AdvertisingIdentity;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    public static final Executor executor = Executors.newSingleThreadExecutor();

    private static Context context;
    private static g_2 serverConfig;

    static void init(Context context, g_2 serverConfig) {
        AppExecutors.context = context.getApplicationContext();
        AppExecutors.serverConfig = serverConfig;
    }

    public static String getListenerId() {
        return AdvertisingIdentity.getListenerId(context);
    }

    public static g_2 getServerConfig() {
        return serverConfig;
    }
}
