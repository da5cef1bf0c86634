/*
 * The main alarm screen: a live clock, a week view where each day's stored alarm can be switched
 * on or off, and a checkbox for the nearest upcoming alarm. Every change follows the same order:
 * AlarmReceiver.cancelAll, then save or delete through RepositoryHolder, then
 * AlarmReceiver.scheduleAll, then updateNextAlarm to refresh the display. Adding and editing
 * happen in AlarmAddActivity, started for a result, and the returned alarm map is persisted in
 * onActivityResult. clockTicker runs on handler from onCreateView until onDestroyView.
 */
package fr.synonia.nrj.fragments;

import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MINUTE;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.alarm.AlarmAddActivity;
import fr.synonia.nrj.activities.alarm.AlarmSettingsActivity;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.db.RepositoryHolder;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.Alarm;
import fr.synonia.nrj.services.alarm.AlarmReceiver;
import fr.synonia.nrj.ui.alarm.AlarmDaysView;

import java.sql.SQLException;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlarmPageFragment extends AbstractFragment implements View.OnClickListener, AlarmDaysView.OnDayChangeListener {

    @BindView(R.id.alarmWeekView)
    View weekView;

    @BindView(R.id.alarmNextTextView)
    AppCompatCheckBox alarmNextTextView;

    /**
     * Created in onCreate, so it exists before onCreateView, onViewCreated and onResume query
     * alarms.
     */
    private RepositoryHolder database;


    private AlarmDaysView weekDayPicker;
    @BindView(R.id.alarmNowTextView)
    TextView alarmNowTextView;
    private Handler handler = new Handler();
    // refreshes the displayed current time
    private Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            Calendar c = Calendar.getInstance();
            alarmNowTextView.setText(String.format(Locale.getDefault(), "%02d:%02d", c.get(HOUR_OF_DAY), c.get(MINUTE)));
            // Posts itself again every 800 ms, so the displayed minute changes at most 0.8 s after
            // the real one. The loop only stops when onDestroyView removes it.
            handler.postDelayed(this, 800);
        }
    };

    public static AlarmPageFragment newInstance() {
        return new AlarmPageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        database = new RepositoryHolder(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean alarmPresent = false;
        // The alarms are read once and used for both the analytics page choice and the week view
        // refresh.
        List<Alarm> alarms = database.alarmsRepository.getAll();
        for(Alarm alarm : alarms) {
            if (alarm.isActivated()) {
                alarmPresent = true;
                break;
            }
        }

        AnalyticsTracker
                .getInstance()
                .setLevel(R.integer.NRJLevelAlarm)
                .setPage(alarmPresent ? R.string.NRJPageAlarmOn : R.string.NRJPageAlarmOff)
                .send();

        weekDayPicker.updateAlarmStates(alarms);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items contributed by the host or other fragments, so only the alarm menu shows.
        menu.clear();
        inflater.inflate(R.menu.alarm, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_add) {
            Intent intent = new Intent(getActivity(), AlarmAddActivity.class);
            startActivityForResult(intent, AlarmAddActivity.REQUEST_CODE_ADD);
        } else if (i == R.id.action_settings) {
            Intent intent = new Intent(getActivity(), AlarmSettingsActivity.class);
            startActivity(intent);
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_alarm_page;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        weekDayPicker = new AlarmDaysView(getActivity(), weekView);
        weekDayPicker.setMode(AlarmDaysView.DayDisplayMode.ACTIVATE_DEACTIVACTE);
        weekDayPicker.setListener(this);

        // Starts the clock loop; the matching removeCallbacks is in onDestroyView, so the ticker
        // never outlives the bound alarmNowTextView.
        handler.post(clockTicker);

        alarmNowTextView.setOnClickListener(this);

        return v;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(clockTicker);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the bound views and weekDayPicker exist when the next alarm
        // is computed.
        updateNextAlarm();
    }

    private void updateNextAlarm() {
        // looks for the closest alarm within the coming week
        Calendar nextAlarmCalendar = Calendar.getInstance();
        // The search limit is exactly one week from now, and later comparisons are strict, so an
        // alarm falling exactly a week away is not picked.
        nextAlarmCalendar.add(Calendar.WEEK_OF_YEAR, 1);
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        Alarm nextAlarm = null;

        // i runs from today's Calendar.DAY_OF_WEEK (1–7) to seven past it. For example, Tuesday
        // (3) gives nextDay values 3,4,5,6,7,1,2,3, so one day is looked up twice.
        int i = now.get(Calendar.DAY_OF_WEEK);
        int limit = i + 7;
        for (; i <= limit; i++) {
            int nextDay = (i - 1) % 7 + 1;
            Alarm alarm = database.alarmsRepository.getByDayOfWeek(nextDay);
            if (alarm == null)
                continue;
            // Setting DAY_OF_WEEK keeps the calendar's current week, and a result in the past is
            // moved one week later. For example, on Wednesday 10:00 an alarm for Monday 07:00
            // first lands on this week's Monday, then next Monday. Seconds and milliseconds are
            // kept from now, so an alarm at the current minute equals now and is skipped.
            Calendar alarmCalendar = (Calendar) now.clone();
            alarmCalendar.set(Calendar.DAY_OF_WEEK, alarm.getDayOfWeek());
            alarmCalendar.set(HOUR_OF_DAY, alarm.getHour());
            alarmCalendar.set(MINUTE, alarm.getMinute());

            if (alarmCalendar.before(now)) {
                alarmCalendar.add(Calendar.WEEK_OF_YEAR, 1);
            }

            // Activation is not checked, so a deactivated alarm can be picked; showNextAlarm shows
            // it dimmed and unchecked.
            if (alarmCalendar.after(now) && alarmCalendar.before(nextAlarmCalendar)) {
                nextAlarmCalendar = alarmCalendar;
                nextAlarm = alarm;
            }
        }

        if (nextAlarm == null) {
            alarmNextTextView.setVisibility(View.GONE);
        } else {
            // Display is deferred to the checkbox's message queue through a runnable built with
            // this fragment and the found values.
            alarmNextTextView.post(ShowNextAlarmFactory.create(this, now, nextAlarmCalendar, nextAlarm));
        }
    }

    void showNextAlarm(Calendar now, Calendar nextAlarmCalendar, Alarm nextAlarm) {
        // The posted runnable can run after the fragment has left its activity, when getString
        // would fail.
        if (getActivity() == null || isDetached())
            return;
        alarmNextTextView.setVisibility(View.VISIBLE);

        // getWeekdays is indexed directly by Calendar's DAY_OF_WEEK values 1–7, which is how
        // dayString is looked up below.
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
        Calendar tomorrowCal = (Calendar) now.clone();
        tomorrowCal.add(Calendar.DAY_OF_YEAR, 1);

        String dayString;

        // A matching weekday can also mean the same weekday a week ahead, so the date is compared
        // too.
        if (nextAlarmCalendar.get(DAY_OF_WEEK) == now.get(DAY_OF_WEEK)
                && nextAlarmCalendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))
            dayString = getString(R.string.today);
        else if (nextAlarmCalendar.get(DAY_OF_WEEK) == tomorrowCal.get(DAY_OF_WEEK))
            dayString = getString(R.string.tomorrow);
        else
            dayString = symbols.getWeekdays()[nextAlarmCalendar.get(Calendar.DAY_OF_WEEK)];


        String str = getString(R.string.next_alarm, dayString, nextAlarmCalendar.get(HOUR_OF_DAY), nextAlarmCalendar.get(MINUTE));
        alarmNextTextView.setText(str);
        // Deactivated alarms are shown at 0.3 alpha and unchecked.
        alarmNextTextView.setAlpha(nextAlarm.isActivated() ? 1f : 0.3f);
        // The listener is detached while setChecked runs so that setting the state in code does
        // not trigger onNextAlarmToggled and flip the alarm.
        alarmNextTextView.setOnCheckedChangeListener(null);
        alarmNextTextView.setChecked(nextAlarm.isActivated());
        alarmNextTextView.setOnCheckedChangeListener(AlarmCheckedListener.create(this, nextAlarm));
    }

    void onNextAlarmToggled(Alarm nextAlarm, CompoundButton buttonView, boolean isChecked) {
        // isChecked is ignored: the new state is the negation of the captured alarm's isActivated,
        // and onDayChecked reloads that day's alarm from the database before writing it.
        onDayChecked(nextAlarm.getDayOfWeek(), !nextAlarm.isActivated());

        weekDayPicker.updateAlarmStates(database.alarmsRepository.getAll());
    }

    @Override
    public void onDayChecked(int day, boolean on) {
        // Cancelling before the change and rescheduling after it keeps the scheduled alarms
        // matching the stored ones.
        AlarmReceiver.cancelAll(getActivity());
        Alarm alarm = database.alarmsRepository.getByDayOfWeek(day);
        if (alarm != null) {
            alarm.setActivated(on);
            try {
                // A failed save is swallowed; scheduleAll and the display then use whatever is
                // stored.
                alarm.save(database);
            } catch (SQLException e) {

            }
            AlarmReceiver.scheduleAll(getActivity());
            updateNextAlarm();
        }
    }

    @Override
    public void onDayLongClick(int day) {
        Intent intent = new Intent(getActivity(), AlarmAddActivity.class);

        // A long press on a day without an alarm opens the editor with a new activated alarm set
        // to the current time.
        Alarm alarm = database.alarmsRepository.getByDayOfWeek(day);
        if (alarm == null) {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            alarm = Alarm.newInstance(day, c.get(HOUR_OF_DAY), c.get(MINUTE), true);
        }

        intent.putExtra(AlarmAddActivity.EXTRA_ALARM_KEY, alarm);
        startActivityForResult(intent, AlarmAddActivity.REQUEST_CODE_MODIFY);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Add and modify results are handled the same way; a cancelled result changes nothing.
        if (resultCode == Activity.RESULT_OK && (requestCode == AlarmAddActivity.REQUEST_CODE_ADD || requestCode == AlarmAddActivity.REQUEST_CODE_MODIFY)) {
            // The map comes from AddAlarmFragment.saveAlarms. Activated entries are saved and
            // deactivated ones deleted, so unchecking a day in the editor removes that day's
            // stored alarm.
            HashMap<Integer, Alarm> alarms = (HashMap<Integer, Alarm>) data.getSerializableExtra(AlarmAddActivity.REQUEST_DATA_KEY);

            AlarmReceiver.cancelAll(getActivity());
            for (Map.Entry<Integer, Alarm> entry : alarms.entrySet()) {
                Alarm alarm = entry.getValue();
                try {
                    if (alarm.isActivated()) {
                        alarm.save(database);
                    } else {
                        alarm.delete(database);
                    }
                } catch (SQLException e) {

                }
            }
            AlarmReceiver.scheduleAll(getActivity());

            weekDayPicker.setMode(AlarmDaysView.DayDisplayMode.ACTIVATE_DEACTIVACTE);
            weekDayPicker.updateAlarmStates(database.alarmsRepository.getAll());

            updateNextAlarm();

            // After the first successful add or modify, settings open once; the flag is cleared
            // before the settings activity starts.
            if (AppSettings.getInstance(getActivity()).isFirstAlarm()) {
                AppSettings.getInstance(getActivity()).setFirstAlarm(false);

                Intent intentSettings = new Intent(getActivity(), AlarmSettingsActivity.class);
                startActivity(intentSettings);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alarmNowTextView) {
            // Tapping the clock opens the editor with the modify request code but no alarm extra.
            Intent intent = new Intent(getActivity(), AlarmAddActivity.class);
            startActivityForResult(intent, AlarmAddActivity.REQUEST_CODE_MODIFY);
        }
    }
}
