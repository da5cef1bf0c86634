package com.github.pwittchen.networkevents.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.github.pwittchen.networkevents.library.event.ConnectivityChanged;

/**
 * Replacement for networkevents' NetworkEvents (not served): while registered, it reads the active
 * network from Android's ConnectivityManager on each connectivity broadcast and posts a
 * ConnectivityChanged on the caller's bus whenever the status differs from the last one.
 */
public class NetworkEvents {

    private final Context context;
    private final BusWrapper bus;
    private ConnectivityStatus lastStatus = ConnectivityStatus.UNKNOWN;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityStatus status = readStatus();
            if (status != lastStatus) {
                lastStatus = status;
                bus.post(new ConnectivityChanged(status));
            }
        }
    };

    public NetworkEvents(Context context, BusWrapper bus) {
        this.context = context;
        this.bus = bus;
    }

    public void register() {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    private ConnectivityStatus readStatus() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ConnectivityStatus.UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return ConnectivityStatus.WIFI_CONNECTED;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? ConnectivityStatus.MOBILE_CONNECTED : ConnectivityStatus.UNKNOWN;
    }
}
