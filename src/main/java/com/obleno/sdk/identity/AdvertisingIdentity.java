/*
 * Produces a per-device listener id by binding to the advertising id service and talking to it
 * through raw Binder transactions, falling back to a random UUID when no advertising id can be
 * had. getListenerId caches its result in a static field, so once a value is set later calls
 * return it without binding again, while isLimitAdTrackingEnabled binds on every call. Both public
 * methods are synchronized on the class, refuse to run on the main thread and may block for up to
 * 10 seconds. Each bind hands the binder from the connection callback to the waiting caller
 * through AdvertisingServiceConnection, wraps it in AdvertisingIdProxy for the call, and is
 * unbound in a finally block.
 */
package com.obleno.sdk.identity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AdvertisingIdentity {
    /**
     * Null until the first successful getListenerId; after that it holds either the advertising id
     * or a UUID for the rest of the process.
     */
    private static volatile String listenerId = null;

    public synchronized static String getListenerId(Context context) {
        // Connection callbacks are delivered on the main thread, so blocking there in takeBinder
        // could never receive the binder and would only time out.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        if (listenerId != null) {
            return listenerId;
        } else if (context == null) {
            Log.w("ListenerId", "OpenHLS context not set, can't generate listenerId");
            return listenerId;
        } else {
            // fetchAdvertisingId yields null when the package check fails, the bind fails,
            // tracking is limited or any call throws, and each of these leads to the UUID below.
            listenerId = fetchAdvertisingId(context);
            if (listenerId != null) {
                AdLogger.log(LogLevel.INFORMATIONAL, "ListenerId", String.format("got advertising id: %s", listenerId));
                return listenerId;
            } else {
                // The random UUID is cached the same way, so every later call in this process
                // returns this same value.
                listenerId = UUID.randomUUID().toString();
                AdLogger.log(LogLevel.INFORMATIONAL, "ListenerId", String.format("got UUID from randomUUID: %s", listenerId));
                return listenerId;
            }
        }
    }

    /**
     * Returns true only when the service answers that tracking is limited; a missing package, a
     * failed bind, a timeout or a remote error all give false.
     */
    public synchronized static boolean isLimitAdTrackingEnabled(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        try {
            // getPackageInfo throws when the package is not installed, and the catch treats that
            // as "not limited".
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            return false;
        }

        AdvertisingServiceConnection connection = new AdvertisingServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");

        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // takeBinder blocks until onServiceConnected delivers the binder, or throws on timeout.
                AdvertisingIdProxy proxy = new AdvertisingIdProxy(connection.takeBinder());
                // The argument is sent as 1, and any nonzero int in the reply is read as limited.
                return proxy.isAdTrackingLimited(true);
            } catch (Exception e) {
                return false;
            } finally {
                // Unbinding in finally releases the connection even after a timeout or
                // RemoteException.
                context.unbindService(connection);
            }
        }
        return false;
    }

    /**
     * Runs the same check, bind and unbind sequence, but asks for the id only when tracking is not
     * limited, so users who limit tracking get null here.
     */
    private static String fetchAdvertisingId(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            return null;
        }

        AdvertisingServiceConnection connection = new AdvertisingServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");

        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                AdvertisingIdProxy proxy = new AdvertisingIdProxy(connection.takeBinder());
                if (!proxy.isAdTrackingLimited(true)) {
                    return proxy.getAdvertisingId();
                } else {
                    return null;
                }
            } catch (Exception e) {
                return null;
            } finally {
                context.unbindService(connection);
            }
        }
        return null;
    }

    /**
     * One-shot bridge between the main-thread callback and the blocked caller, built on a
     * single-slot queue.
     */
    private static final class AdvertisingServiceConnection implements ServiceConnection {
        /**
         * Makes takeBinder usable once per connection; a second call throws IllegalStateException.
         */
        private boolean connected = false;
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    
        public IBinder takeBinder() throws InterruptedException {
            if (connected) {
                throw new IllegalStateException();
            }
            connected = true;
            // Waits up to 10 seconds; on timeout poll returns null and the exception thrown below
            // is caught by both callers.
            IBinder binder = binderQueue.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IllegalStateException("Advertising id service did not connect in time");
            }
            return binder;
        }
    
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Puts the binder into the slot for the thread waiting in takeBinder; an interrupt
                // here is swallowed.
                binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }
    
        @Override
        public void onServiceDisconnected(ComponentName name) {}
    }
    
    /**
     * Proxy that marshals each call into Parcels and sends it over the bound binder.
     */
    private static final class AdvertisingIdProxy implements IInterface {
        private IBinder remote;
    
        public AdvertisingIdProxy(IBinder remote) {
            this.remote = remote;
        }
    
        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The remote side checks this interface token before it reads any arguments.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                remote.transact(1, data, reply, 0);
                // Rethrows any exception the service wrote into the reply before the result is
                // read.
                reply.readException();
                return reply.readString();
            } finally {
                // Both parcels go back to the pool whether the call succeeds or throws.
                reply.recycle();
                data.recycle();
            }
        }
    
        @Override
        public IBinder asBinder() {
            return remote;
        }
    
        public boolean isAdTrackingLimited(boolean adTracking) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(adTracking ? 1 : 0);
                remote.transact(2, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
