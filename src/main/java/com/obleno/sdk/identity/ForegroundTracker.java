/*
 * Tracks whether the app currently has a resumed activity, using activity lifecycle callbacks
 * registered once on the Application. A resume sets the flag and a pause clears it, and each
 * change is passed on to every registered listener.
 */
package com.obleno.sdk.identity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Stays null until register runs, so getInstance returns null before then.
     */
    private static ForegroundTracker instance;

    private boolean foreground;
    private List<ForegroundListener> listeners = new ArrayList<>();

    private ForegroundTracker() {
        // Starts true so that isForeground reports foreground before any activity callback
        // arrives.
        foreground = true;
    }

    public static ForegroundTracker getInstance() {
        return instance;
    }

    /**
     * Only the first call creates and registers the tracker. Later calls, even with another
     * Application, are ignored.
     */
    public static void register(Application application) {
        if (instance == null) {
            instance = new ForegroundTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity) {
        foreground = true;
        for (ForegroundListener listener : listeners) {
            // Null entries are skipped because addListener accepts null.
            if (listener != null) {
                listener.onResumed();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The flag is not counted per activity. When switching activities, Android pauses the old
        // one before resuming the new one, so the flag is briefly false.
        foreground = false;
        for (ForegroundListener listener : listeners) {
            if (listener != null) {
                listener.onPaused();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    public interface ForegroundListener {
        void onResumed();
        void onPaused();
    }
}
