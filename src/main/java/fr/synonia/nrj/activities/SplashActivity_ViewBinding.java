/*
 * Binds and clears the splash activity's views: the constructor fills the root layout and version
 * label as required views and the activity indicator as an optional one, and unbind nulls all
 * three.
 */
package fr.synonia.nrj.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity activity;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity activity, View view) {
        this.activity = activity;
        activity.rootview = Utils.findRequiredViewAsType(view, R.id.splashscreen, "field 'rootview'", RelativeLayout.class);
        activity.versionNameTextView = Utils.findRequiredViewAsType(view, R.id.versionName, "field 'versionNameTextView'", TextView.class);
        // Optional view: findViewById leaves it null when the layout has no indicator.
        activity.progressBar = view.findViewById(R.id.activityIndicator);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity activity = this.activity;
        // The activity reference is cleared on the first unbind, so a second call throws
        // IllegalStateException.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.rootview = null;
            activity.versionNameTextView = null;
            activity.progressBar = null;
        }
    }
}
