/*
 * Screen for creating or editing an alarm, hosting AddAlarmFragment below a styled toolbar. When
 * the launch intent carries an Alarm parcel under EXTRA_ALARM_KEY, the title switches to the
 * modify text and the alarm is handed to the fragment's loadAlarm; otherwise the fragment starts
 * empty under the add title.
 */
package fr.synonia.nrj.activities.alarm;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.abstracts.AbstractActivity;
import fr.synonia.nrj.fragments.AddAlarmFragment;
import fr.synonia.nrj.models.Alarm;

public class AlarmAddActivity extends AbstractActivity {
    private Alarm alarm;

    /**
     * Request codes and extra keys kept as public static fields so other classes can use the same
     * values.
     */
    public static int REQUEST_CODE_ADD = 2356;
    public static int REQUEST_CODE_MODIFY = 2357;
    public static String REQUEST_DATA_KEY = "REQUEST_ALARM_DATA";
    public static String EXTRA_ALARM_KEY = "EXTRA_ALARM";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(!getResources().getBoolean(R.bool.is_tablet)) {
            //Force portrait mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alarm);
        ButterKnife.bind(this);

        // Any Throwable from setSupportActionBar is swallowed, so the action bar may be absent;
        // the null checks below cover that case.
        try {
            setSupportActionBar(toolbar);
        } catch (Throwable t) {
        }

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.alarm_primary));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
            actionBar.setTitle(R.string.add_alarm_title);
        }

        if(getIntent().getExtras() != null) {
            if(getIntent().hasExtra(EXTRA_ALARM_KEY)) {
                if(actionBar != null) {
                    actionBar.setTitle(R.string.modify_alarm_title);
                }
                // Only reached when the extra exists, so alarm stays null for a new alarm and
                // loadAlarm is skipped.
                alarm = getIntent().getParcelableExtra(EXTRA_ALARM_KEY);
            }
        }

        // The fragment is found by id in the inflated layout; loadAlarm runs only when both it and
        // an alarm are present.
        AddAlarmFragment addAlarmFragment = (AddAlarmFragment) getSupportFragmentManager().findFragmentById(R.id.addAlarmFragment);
        if(addAlarmFragment != null && alarm != null) {
            addAlarmFragment.loadAlarm(alarm);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps entries from being added twice if the menu is built again;
        // returning true shows it.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_add_alarm, menu);
        return true;
    }
}
