package fr.synonia.nrj.services.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import fr.synonia.nrj.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

// Runs in fr.synonia.nrj.App: AlarmReceiver posts on BaseApplication's bus, which the app creates.
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    @Test
    public void aRingOpensTheSplashScreenAsAnAlarm() {
        Intent ring = new Intent(RuntimeEnvironment.getApplication(), AlarmService.class)
                .putExtra("id", Calendar.MONDAY)
                .putExtra("timeHour", 7)
                .putExtra("timeMinute", 30);
        Robolectric.buildService(AlarmService.class, ring).create().startCommand(0, 1);

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("ALARM", false));
        assertEquals(Calendar.MONDAY, opened.getIntExtra("id", 0));
        assertEquals(30, opened.getIntExtra("timeMinute", 0));
    }
}
