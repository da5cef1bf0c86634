// Stand-in for the obleno SDK's location tracker (not in the checkout): it hands the device's location
// updates to the metrics reporter, when the app may read the location.
package com.obleno.sdk.identity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationTracker implements LocationListener {

    private final MetricsReporter reporter;

    @SuppressWarnings("MissingPermission")
    public LocationTracker(Context context, MetricsReporter reporter) {
        this.reporter = reporter;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (hasPermission(context) && manager != null && MetricsReporter.getGpsUpdateInterval() >= 0) {
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MetricsReporter.getGpsUpdateInterval() * 1000L,
                    MetricsReporter.getGpsAccuracy(), this, Looper.getMainLooper());
        }
    }

    public static boolean hasPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The newest last known location of the device's providers, or null. */
    @SuppressWarnings("MissingPermission")
    public static Location getLastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    @Override
    public void onLocationChanged(Location location) {
        reporter.updateLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
