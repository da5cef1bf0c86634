/*
 * Base activity that wraps its context through Calligraphy and ties two optional services to the
 * resume/pause cycle: Facebook app-event activation and registration on the application bus, each
 * switched on by overriding a flag that defaults to false.
 */
package fr.synonia.nrj.abstracts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.facebook.appevents.AppEventsLogger;

import fr.synonia.nrj.BaseApplication;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressLint("Registered")
public class AbstractActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so every layout this activity inflates goes
        // through the Calligraphy wrapper.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isAppEventsEnabled()) {
            AppEventsLogger.deactivateApp(this);
        }

        if (isLifecycleTracked()){
            // Any IllegalStateException from unregistering is swallowed so onPause still
            // completes.
            try {
                BaseApplication.getBus().unregister(this);
            } catch (IllegalStateException ignored) {
            }
        }     }
    @Override
    protected void onResume() {
        super.onResume();
        if (isAppEventsEnabled()) {
            AppEventsLogger.activateApp(this);
        }
        if (isLifecycleTracked()){
            // Registered on every resume and removed on the matching pause, so bus events reach
            // the activity only between onResume and onPause.
            BaseApplication.getBus().register(this);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //optinally enable facebook events
    public boolean isAppEventsEnabled() {
        // Both flags are read in onResume and onPause, so an override should return the same value
        // in both or registration becomes unbalanced.
        return false;
    }

    public boolean isLifecycleTracked() {
        return false;
    }

}
