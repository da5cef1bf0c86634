/*
 * A screen that sets up a toolbar over the live video layout, with no title and a white back arrow
 * that closes the screen. Phones are locked to portrait and tablets may rotate.
 */
package fr.synonia.nrj.activities;

import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.abstracts.AbstractActivity;

public class LiveVideoActivity extends AbstractActivity {

    // Butterknife
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Context
     */

    @Override
    public boolean isAppEventsEnabled() {
        return true;
    }

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logging
        Crashlytics.log(getClass().getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is set before super.onCreate, so the first layout is already portrait on
        // phones.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        ButterKnife.bind(this);

        // A failure here is ignored; the null check on getSupportActionBar below then skips the
        // styling.
        try {
            setSupportActionBar(toolbar);
        } catch (Throwable throwable) {
            // Ignored
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.settings_actionbar)));
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            // SRC_ATOP paints white over the arrow's opaque pixels only, so its shape is kept
            // while its colour changes.
            final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_arrow);
            if (upArrow != null) {
                upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
            actionBar.setHomeAsUpIndicator(upArrow);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // The up arrow finishes the activity instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
