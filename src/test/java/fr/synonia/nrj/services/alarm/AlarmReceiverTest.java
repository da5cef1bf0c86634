package fr.synonia.nrj.services.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import fr.synonia.nrj.db.RepositoryHolder;
import fr.synonia.nrj.models.Alarm;
import fr.synonia.nrj.models.repositories.AlarmsRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// Runs in fr.synonia.nrj.App: AlarmReceiver posts on BaseApplication's bus, which the app creates.
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private Context context;

    /**
     * Stores a Monday and a Wednesday alarm at 07:30 and a Friday alarm that is switched off.
     */
    @Before
    public void storeAlarms() {
        context = RuntimeEnvironment.getApplication();
        // ORMLite keeps its database helper in a static: each test opens its own database
        OpenHelperManager.setHelper(null);
        AlarmsRepository alarms = new RepositoryHolder(context).alarmsRepository;
        alarms.create(Alarm.newInstance(Calendar.MONDAY, 7, 30, true));
        alarms.create(Alarm.newInstance(Calendar.WEDNESDAY, 7, 30, true));
        alarms.create(Alarm.newInstance(Calendar.FRIDAY, 9, 0, false));
    }

    private List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void scheduleAllSetsOneExactWakeUpPerActiveDay() {
        AlarmReceiver.scheduleAll(context);

        Set<Integer> days = new HashSet<>();
        long now = System.currentTimeMillis();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled()) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(0, alarm.getWindowLengthMs());
            assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY * 7);
            Calendar ring = Calendar.getInstance();
            ring.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(7, ring.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, ring.get(Calendar.MINUTE));

            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmService.class.getName(), fired.getComponent().getClassName());
            assertEquals(ring.get(Calendar.DAY_OF_WEEK), fired.getIntExtra("id", 0));
            days.add(ring.get(Calendar.DAY_OF_WEEK));
        }
        assertEquals(2, scheduled().size());
        assertEquals(new HashSet<>(Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY)), days);
    }

    @Test
    public void bootCompletedReArmsTheActiveAlarms() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, scheduled().size());
    }
}
