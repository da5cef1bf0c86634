/*
 * A Play services ResultCallback that hands the delivered result to the captured activity's
 * settings handler, typed as a LocationSettingsResult.
 */
package fr.synonia.nrj.activities;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsResult;

final class SplashActivityResultCallback implements ResultCallback {
    private final SplashActivity activity;

    private SplashActivityResultCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public static ResultCallback create(SplashActivity splashActivity) {
        return new SplashActivityResultCallback(splashActivity);
    }

    @Override
    public void onResult(Result result) {
        // The cast is unchecked. If it is registered on a call whose result is another Result
        // type, this throws ClassCastException instead of reaching the handler.
        this.activity.handleSettingsResult((LocationSettingsResult) result);
    }
}
