/*
 * Settings screen for the alarm feature: it inflates its layout, binds the toolbar and styles the
 * action bar with the settings colour, title and a back arrow. Tapping that arrow finishes the
 * activity, and any other menu item goes to the superclass.
 */
package fr.synonia.nrj.activities.alarm;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.abstracts.AbstractActivity;

public class AlarmSettingsActivity extends AbstractActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait before super.onCreate; devices flagged as tablets keep
        // free rotation.
        if(!getResources().getBoolean(R.bool.is_tablet)) {
            //Force portrait mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_settings);
        ButterKnife.bind(this);

        // Failures from setSupportActionBar are ignored, so getSupportActionBar below may return
        // null and is checked.
        try {
            setSupportActionBar(toolbar);
        } catch (Throwable t) {
        }

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.settings_actionbar)));
            actionBar.setTitle(R.string.alarm_settings_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        // The home item is the back arrow set above; finishing returns to the previous screen and
        // reports the item handled.
        if(item.getItemId() == android.R.id.home) {
            finish();
            returnValue = true;
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }
}
