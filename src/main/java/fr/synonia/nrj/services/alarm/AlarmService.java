/*
 * Handles a fired alarm. It opens SplashActivity in a fresh task with an ALARM flag plus the
 * incoming alarm extras, then reschedules every alarm so the next occurrence is set.
 */
package fr.synonia.nrj.services.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import fr.synonia.nrj.activities.SplashActivity;

/**
 * Fired every time the alarm goes off
 */
public class AlarmService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent i = new Intent(getBaseContext(), SplashActivity.class);
        i.putExtra("ALARM", true);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (intent != null) {
            i.putExtras(intent);
        }
        getApplication().startActivity(i);

        // Ensure next alarms are scheduled
        AlarmReceiver.scheduleAll(this);

        // Not sticky: if the process is killed, the system does not restart this service.
        return START_NOT_STICKY;
    }
}
