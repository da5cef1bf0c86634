/*
 * An RxJava Action1 that hands each emitted value to the captured activity's location-permission
 * handler as a Boolean.
 */
package fr.synonia.nrj.activities;

import rx.functions.Action1;

final class SplashActivityBooleanCallback implements Action1 {
    private final SplashActivity activity;

    private SplashActivityBooleanCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public static Action1 create(SplashActivity splashActivity) {
        return new SplashActivityBooleanCallback(splashActivity);
    }

    @Override
    public void call(Object obj) {
        // The raw Object is cast without a check. A non-Boolean item throws ClassCastException,
        // and a null passes the cast and reaches the handler as null.
        this.activity.onLocationPermissionResult((Boolean) obj);
    }
}
