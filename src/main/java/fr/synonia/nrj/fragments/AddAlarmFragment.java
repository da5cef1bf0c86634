/*
 * A screen for choosing an alarm time and a set of weekdays, which hands the resulting alarms back
 * to the activity that opened it. The time dialog stores the hour and minute through onTimeSet,
 * and day toggles from AlarmDaysView fill selectedDays. The validate menu item then turns each
 * touched day into an Alarm and finishes the activity with RESULT_OK. loadAlarm pre-fills the
 * screen from an existing alarm. It relies on database from onCreate and on weekDayPicker from
 * onCreateView, so it must be called after both.
 */
package fr.synonia.nrj.fragments;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.alarm.AlarmAddActivity;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.db.RepositoryHolder;
import fr.synonia.nrj.models.Alarm;
import fr.synonia.nrj.ui.alarm.AlarmDaysView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AddAlarmFragment extends AbstractFragment implements TimePickerDialog.OnTimeSetListener, AlarmDaysView.OnDayChangeListener {

    @BindView(R.id.alarmWeekView)
    View weekView;

    private AlarmDaysView weekDayPicker;
    /**
     * Maps a day value from AlarmDaysView to whether it is checked. Entries are never removed, so
     * a day checked and then unchecked stays as false and is returned as a deactivated alarm. The
     * map is empty only if no day was touched.
     */
    private HashMap<Integer, Boolean> selectedDays = new HashMap<>();
    /**
     * hour and minute start at 0, so saving without picking a time gives alarms at 00:00.
     */
    private int hour = 0;
    private int minute = 0;
    @BindView(R.id.addAlarmTextView)
    TextView addAlarmTextView;
    private RepositoryHolder database;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created here, before onCreateView, because the day view reads every stored alarm from it
        // while the view is built.
        database = new RepositoryHolder(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_alarm;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelAlarm).setPage(R.string.NRJPageAlarmNew).send();

        weekDayPicker = new AlarmDaysView(getActivity(), weekView);
        weekDayPicker.setMode(AlarmDaysView.DayDisplayMode.FULL);
        // The day picker starts out showing the state of every stored alarm, not only the ones
        // being edited.
        weekDayPicker.updateAlarmStates(database.alarmsRepository.getAll());
        weekDayPicker.setListener(this);

        addAlarmTextView.setOnClickListener(AddAlarmClickListener.create(this));

        return v;
    }

    void showTimePicker(View view) {
        // The dialog is built at 0:00 in 24-hour mode and then moved to the current time. If show
        // throws, the exception is swallowed and no dialog appears.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), TimePickerDialog.THEME_DEVICE_DEFAULT_DARK, this, 0, 0, true);
        Calendar delegate = Calendar.getInstance();
        timePickerDialog.updateTime(delegate.get(Calendar.HOUR_OF_DAY), delegate.get(Calendar.MINUTE));
        try {
            timePickerDialog.show();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back/up returns RESULT_CANCELED with an empty intent, so the caller's RESULT_OK branch
        // ignores it.
        if (item.getItemId() == android.R.id.home) {
            Intent returnIntent = new Intent();
            getActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
            getActivity().finish();
        } else if (item.getItemId() == R.id.action_validate) {
            saveAlarms();
        } else return super.onOptionsItemSelected(item);

        return true;

    }

    public void saveAlarms() {
        // With no day touched, an alert is shown and nothing is returned; the activity stays open.
        if (selectedDays.size() == 0) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(R.string.app_name)
                    .content(R.string.alarm_add_validate_alert_content)
                    .negativeText(android.R.string.ok);
            try {
                builder.show();
            } catch (Exception e) {

            }
        } else {
            HashMap<Integer, Alarm> alarms = new HashMap<>();
            for (Map.Entry<Integer, Boolean> entry : selectedDays.entrySet()) {
                Integer day = entry.getKey();
                Boolean value = entry.getValue();

                // A day that already has a stored alarm gets that same object updated, so saving
                // it later changes the stored row instead of adding a second alarm for the day.
                Alarm alarm = database.alarmsRepository.getByDayOfWeek(day);
                if (alarm != null) {
                    alarm.setHour(hour);
                    alarm.setMinute(minute);
                    alarm.setActivated(value);
                } else {
                    alarm = Alarm.newInstance(day, hour, minute, value);
                }

                alarms.put(day, alarm);
            }

            Intent returnIntent = new Intent();
            // The map is returned under REQUEST_DATA_KEY. AlarmPageFragment.onActivityResult reads
            // it back, saving the activated alarms and deleting the others.
            returnIntent.putExtra(AlarmAddActivity.REQUEST_DATA_KEY, alarms);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        hour = hourOfDay;
        this.minute = minute;
        // Zero-padded 24-hour text, e.g. hourOfDay 7 and minute 5 show "07:05".
        addAlarmTextView.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute));
    }

    @Override
    public void onDayChecked(int day, boolean on) {
        // put overwrites the previous value, so only the last toggle of a day counts.
        selectedDays.put(day, on);
    }

    @Override
    public void onDayLongClick(int day) {

    }

    public void loadAlarm(Alarm alarm) {
        hour = alarm.getHour();
        minute = alarm.getMinute();

        // The passed alarm is added to the stored alarms that share its time. Because selectedDays
        // is keyed by day, a day that appears twice ends with the value of its last entry, which
        // is the passed alarm.
        List<Alarm> alarms = database.alarmsRepository.getByHourAndMinutes(hour, minute);
        alarms.add(alarm);

        for (Alarm alarm1 : alarms) {
            selectedDays.put(alarm1.getDayOfWeek(), alarm1.isActivated());
        }
        selectedDays.put(alarm.getDayOfWeek(), alarm.isActivated());

        weekDayPicker.bindAlarms(alarms);
        addAlarmTextView.setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
    }
}
