package fr.synonia.nrj.activities.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.services.alarm.AlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

// Runs in fr.synonia.nrj.App: the ringing screen uses BaseApplication's radios and bus.
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    @Test
    public void snoozeSchedulesTheNextRingAfterTheChosenInterval() {
        Context app = RuntimeEnvironment.getApplication();
        // ORMLite keeps its database helper in a static: no alarm stored by another test rings first
        OpenHelperManager.setHelper(null);
        AppSettings.getInstance(app).setAlarmRepeating(R.id.five);
        Intent ring = new Intent(app, AlarmActivity.class)
                .putExtra("id", Calendar.MONDAY)
                .putExtra("timeHour", 7)
                .putExtra("timeMinute", 30);
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, ring).create().get();

        long now = System.currentTimeMillis();
        activity.scheduleSnooze(AppSettings.getInstance(app).getAlarmRepeating());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertTrue(Math.abs(next.getTriggerAtMs() - now - 5 * 60 * 1000) < 1000);
        Intent fired = shadowOf(next.operation).getSavedIntent();
        assertEquals(AlarmService.class.getName(), fired.getComponent().getClassName());
        assertEquals(Calendar.MONDAY, fired.getIntExtra("id", 0));
    }
}
