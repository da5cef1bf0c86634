package fr.synonia.nrj.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.activities.alarm.AlarmAddActivity;
import fr.synonia.nrj.activities.alarm.AlarmSettingsActivity;
import fr.synonia.nrj.db.RepositoryHolder;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.Alarm;
import fr.synonia.nrj.models.repositories.AlarmsRepository;
import fr.synonia.nrj.services.alarm.AlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

// Runs in fr.synonia.nrj.App: the alarm screens post on BaseApplication's bus, which the app creates.
@RunWith(RobolectricTestRunner.class)
public class AlarmPageFragmentTest {

    private AlarmsRepository alarms;
    private AppCompatActivity host;
    private AlarmPageFragment page;

    @Before
    public void openDatabase() {
        // ORMLite keeps its database helper in a static: each test opens its own database
        OpenHelperManager.setHelper(null);
        alarms = new RepositoryHolder(RuntimeEnvironment.getApplication()).alarmsRepository;
    }

    private void showPage() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        page = AlarmPageFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    @Test
    public void anAlarmSetForTwoDaysIsStoredAndScheduledForEachAndOpensTheSettings() {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setFirstAlarm(true);
        showPage();
        ShadowActivity shadowHost = shadowOf(host);
        shadowHost.clickMenuItem(R.id.action_add);
        Intent add = shadowHost.getNextStartedActivity();
        assertEquals(AlarmAddActivity.class.getName(), add.getComponent().getClassName());

        AlarmAddActivity addActivity = Robolectric.buildActivity(AlarmAddActivity.class, add).setup().get();
        AddAlarmFragment addAlarm = (AddAlarmFragment) addActivity.getSupportFragmentManager().findFragmentById(R.id.addAlarmFragment);
        addActivity.findViewById(R.id.tuesdayCheckbox).performClick();
        addActivity.findViewById(R.id.thursdayCheckbox).performClick();
        addAlarm.onTimeSet(null, 6, 45);
        shadowOf(addActivity).clickMenuItem(R.id.action_validate);
        assertTrue(addActivity.isFinishing());
        shadowHost.receiveResult(add, shadowOf(addActivity).getResultCode(), shadowOf(addActivity).getResultIntent());

        assertEquals(2, alarms.getAll().size());
        for (int day : new int[]{Calendar.TUESDAY, Calendar.THURSDAY}) {
            Alarm alarm = alarms.getByDayOfWeek(day);
            assertTrue(alarm.isActivated());
            assertEquals(6, alarm.getHour());
            assertEquals(45, alarm.getMinute());
        }
        assertEquals(2, scheduled().size());
        assertEquals(AlarmSettingsActivity.class.getName(), shadowHost.getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.alarmNextTextView).getVisibility());
    }

    @Test
    public void switchingADayOffCancelsItsAlarm() {
        alarms.create(Alarm.newInstance(Calendar.MONDAY, 7, 30, true));
        alarms.create(Alarm.newInstance(Calendar.WEDNESDAY, 7, 30, true));
        AlarmReceiver.scheduleAll(RuntimeEnvironment.getApplication());
        showPage();

        host.findViewById(R.id.mondayCheckbox).performClick();

        assertFalse(alarms.getByDayOfWeek(Calendar.MONDAY).isActivated());
        assertEquals(1, scheduled().size());
        assertEquals(Calendar.WEDNESDAY, shadowOf(scheduled().get(0).operation).getSavedIntent().getIntExtra("id", 0));
    }

    @Test
    public void aSaturdayAlarmIsShownAsTheNextOne() {
        alarms.create(Alarm.newInstance(Calendar.SATURDAY, 7, 30, true));
        showPage();

        assertEquals(View.VISIBLE, host.findViewById(R.id.alarmNextTextView).getVisibility());
    }
}
