/*
 * Schedules the app's weekly wake-up alarms with the system AlarmManager. Any broadcast it
 * receives runs scheduleAll. scheduleAll reads every stored Alarm, cancels their earlier
 * PendingIntents through cancelAll and posts an AlarmChangedEvent on the app bus. It then sets one
 * wake-up per activated alarm at that alarm's next weekday, hour and minute. buildPendingIntent is
 * shared by scheduling and cancelling, so both address the same PendingIntent, which targets
 * AlarmService.
 */
package fr.synonia.nrj.services.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.db.RepositoryHolder;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.Alarm;
import fr.synonia.nrj.models.events.AlarmChangedEvent;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
    public AlarmReceiver() {
    }

    /**
     * Every broadcast, whatever its action, reschedules all alarms.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        scheduleAll(context);
    }

    /**
     * Schedule all alarms
     */
    public static void scheduleAll(Context context) {
        RepositoryHolder repositoryHolder = new RepositoryHolder(context);
        List<Alarm> alarms = repositoryHolder.alarmsRepository.getAll();
        // When the repository returns null, nothing is cancelled, posted or scheduled.
        if (alarms != null) {
            // Cancelling first clears alarms that were deactivated since the last run, because
            // only activated ones are set again below.
            cancelAll(context);
            BaseApplication.getBus().post(new AlarmChangedEvent());
            for (Alarm alarm : alarms) {
                if (alarm.isActivated()) {
                    PendingIntent pending = buildPendingIntent(context, alarm);

                    Calendar currentTime = Calendar.getInstance();
                    Date nowDate = new Date();
                    currentTime.setTime(nowDate);

                    // The next occurrence is found by moving today's date to the alarm's weekday
                    // within the current week and adding a week if that moment is not strictly
                    // later. Example: on Wednesday at 10:00 with weeks starting on Sunday, a
                    // Monday 08:00 alarm lands on this week's Monday, which is past, so it moves
                    // to next Monday. A Wednesday 11:00 alarm stays today. A Wednesday 10:00:00
                    // alarm equals now and also moves a week.
                    Calendar alarmTime = (Calendar) currentTime.clone();
                    alarmTime.set(Calendar.DAY_OF_WEEK, alarm.getDayOfWeek());
                    alarmTime.set(Calendar.HOUR_OF_DAY, alarm.getHour());
                    alarmTime.set(Calendar.MINUTE, alarm.getMinute());
                    alarmTime.set(Calendar.SECOND, 0);

                    if (!alarmTime.after(currentTime)) {
                        alarmTime.add(Calendar.WEEK_OF_YEAR, 1);
                    }
                    AlarmReceiver.scheduleExact(context, alarmTime, pending);
                }
            }
        }
    }

    /**
     * Cancel all alarms
     */
    public static void cancelAll(Context context) {
        // Cancels every stored alarm, activated or not. A match relies on buildPendingIntent
        // giving the same component and request code used when scheduling.
        List<Alarm> alarms;
        RepositoryHolder repositoryHolder = new RepositoryHolder(context);
        alarms = repositoryHolder.alarmsRepository.getAll();
        if (alarms != null) {
            for (Alarm alarm : alarms) {
                PendingIntent pending = buildPendingIntent(context, alarm);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pending);
            }
        }
    }

    /**
     * Build a PendingIntent using informations of an alarm
     *
     * @return pending intent
     */
    public static PendingIntent buildPendingIntent(Context context, Alarm alarm) {
        // The extras carry the weekday, the time and, when a radio is chosen, its id. AlarmService
        // copies them onto the activity it opens.
        Intent intent;
        intent = new Intent(context, AlarmService.class);
        intent.putExtra("id", alarm.getDayOfWeek());
        intent.putExtra("timeHour", alarm.getHour());
        intent.putExtra("timeMinute", alarm.getMinute());
        // -1 means no alarm radio is set, so the alarmTone extra is left out.
        if (AppSettings.getInstance(context).getAlarmRadioId() != -1) {
            intent.putExtra("alarmTone", AppSettings.getInstance(context).getAlarmRadioId());
        }

        // The alarm's day of week is used as the request code
        return PendingIntent.getService(context, alarm.getDayOfWeek(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * From KitKat on, the alarm fires once at the exact time, and AlarmService reschedules all
     * alarms when it runs. Earlier versions cancel any previous registration of this PendingIntent
     * and set a seven-day repeat instead.
     */
    @SuppressLint("NewApi")
    private static void scheduleExact(Context context, Calendar time, PendingIntent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), intent);
        } else {
            alarmManager.cancel(intent);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, intent);
        }
    }

}
