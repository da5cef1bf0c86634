package fr.synonia.nrj.fragments;

import fr.synonia.nrj.models.Alarm;

import java.util.Calendar;

/**
 * Binds the next alarm and its times when created, so the posted label update shows the values
 * found at lookup time, through AlarmPageFragment.showNextAlarm.
 */
final class ShowNextAlarmFactory implements Runnable {
  private final AlarmPageFragment fragment;

  private final Calendar now;

  private final Calendar nextAlarmCalendar;

  private final Alarm nextAlarm;

  private ShowNextAlarmFactory(AlarmPageFragment fragment, Calendar now, Calendar nextAlarmCalendar, Alarm nextAlarm) {
    this.fragment = fragment;
    this.now = now;
    this.nextAlarmCalendar = nextAlarmCalendar;
    this.nextAlarm = nextAlarm;
  }

  public static Runnable create(AlarmPageFragment fragment, Calendar now, Calendar nextAlarmCalendar, Alarm nextAlarm) {
    return new ShowNextAlarmFactory(fragment, now, nextAlarmCalendar, nextAlarm);
  }

  @Override
  public void run() {
    this.fragment.showNextAlarm(now, nextAlarmCalendar, nextAlarm);
  }
}
