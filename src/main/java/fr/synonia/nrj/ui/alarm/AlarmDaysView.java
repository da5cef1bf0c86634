/*
 * Binds seven day rows (label, checkbox and containing layout) found in a given root view to alarm
 * data, and forwards user actions to one OnDayChangeListener as Calendar day-of-week constants.
 * The constructor makes this instance the checked-change and long-click handler of every checkbox
 * and row, then marks today's label. setMode chooses how the checkboxes are drawn, and
 * updateAlarmStates later reads that same mode to choose between only toggling enabled state and
 * fully rebinding each day. Binding an alarm detaches the checked-change handler around
 * setChecked, so code-driven updates never reach the listener as user toggles.
 */
package fr.synonia.nrj.ui.alarm;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.models.Alarm;

import java.util.Calendar;
import java.util.List;

public class AlarmDaysView implements View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Day labels; the one for the current day is marked selected once by updateToday and never
     * cleared.
     */
    private final TextView mondayLabel;
    private final TextView tuesdayLabel;
    private final TextView wednesdayLabel;
    private final TextView thursdayLabel;
    private final TextView fridayLabel;
    private final TextView saturdayLabel;
    private final TextView sundayLabel;
    /**
     * Day checkboxes; their checked state mirrors Alarm.isActivated through bindAlarm, and user
     * toggles are reported through onCheckedChanged.
     */
    private final AppCompatCheckBox mondayCheckbox;
    private final AppCompatCheckBox tuesdayCheckbox;
    private final AppCompatCheckBox wednesdayCheckbox;
    private final AppCompatCheckBox thursdayCheckbox;
    private final AppCompatCheckBox fridayCheckbox;
    private final AppCompatCheckBox saturdayCheckbox;
    private final AppCompatCheckBox sundayCheckbox;
    /**
     * Whole-row containers; they only take long clicks, so a long press anywhere on a row maps to
     * the same day as its checkbox.
     */
    private final View mondayLayout;
    private final View tuesdayLayout;
    private final View wednesdayLayout;
    private final View thursdayLayout;
    private final View fridayLayout;
    private final View saturdayLayout;
    private final View sundayLayout;
    private final Context context;
    private View rootView;
    /**
     * Starts as NONE, so until setMode is called updateAlarmStates takes the bindAlarm path.
     */
    private DayDisplayMode mode = DayDisplayMode.NONE;
    /**
     * May be null; both callbacks check it before forwarding, so events arriving before
     * setListener are dropped.
     */
    private OnDayChangeListener listener;

    /**
     * The root view must contain all 21 ids with matching widget types, because a missing checkbox
     * or layout returns null and the listener registration below then throws.
     */
    public AlarmDaysView(Context context, View rootView) {
        this.rootView = rootView;
        this.context = context;
        mondayLabel = (TextView) rootView.findViewById(R.id.mondayTextView);
        tuesdayLabel = (TextView) rootView.findViewById(R.id.tuesdayTextView);
        wednesdayLabel = (TextView) rootView.findViewById(R.id.wednesdayTextView);
        thursdayLabel = (TextView) rootView.findViewById(R.id.thursdayTextView);
        fridayLabel = (TextView) rootView.findViewById(R.id.fridayTextView);
        saturdayLabel = (TextView) rootView.findViewById(R.id.saturdayTextView);
        sundayLabel = (TextView) rootView.findViewById(R.id.sundayTextView);
        mondayCheckbox = (AppCompatCheckBox) rootView.findViewById(R.id.mondayCheckbox);
        tuesdayCheckbox = (AppCompatCheckBox) rootView.findViewById(R.id.tuesdayCheckbox);
        wednesdayCheckbox = (AppCompatCheckBox) rootView.findViewById(R.id.wednesdayCheckbox);
        thursdayCheckbox = (AppCompatCheckBox) rootView.findViewById(R.id.thursdayCheckbox);
        fridayCheckbox = (AppCompatCheckBox) rootView.findViewById(R.id.fridayCheckbox);
        saturdayCheckbox = (AppCompatCheckBox) rootView.findViewById(R.id.saturdayCheckbox);
        sundayCheckbox = (AppCompatCheckBox) rootView.findViewById(R.id.sundayCheckbox);
        mondayLayout = rootView.findViewById(R.id.mondayLayout);
        tuesdayLayout = rootView.findViewById(R.id.tuesdayLayout);
        wednesdayLayout = rootView.findViewById(R.id.wednesdayLayout);
        thursdayLayout = rootView.findViewById(R.id.thursdayLayout);
        fridayLayout = rootView.findViewById(R.id.fridayLayout);
        saturdayLayout = rootView.findViewById(R.id.saturdayLayout);
        sundayLayout = rootView.findViewById(R.id.sundayLayout);
        // One instance handles all seven checkboxes, so onCheckedChanged has to tell them apart by
        // identity.
        mondayCheckbox.setOnCheckedChangeListener(this);
        tuesdayCheckbox.setOnCheckedChangeListener(this);
        wednesdayCheckbox.setOnCheckedChangeListener(this);
        thursdayCheckbox.setOnCheckedChangeListener(this);
        fridayCheckbox.setOnCheckedChangeListener(this);
        saturdayCheckbox.setOnCheckedChangeListener(this);
        sundayCheckbox.setOnCheckedChangeListener(this);
        mondayCheckbox.setOnLongClickListener(this);
        tuesdayCheckbox.setOnLongClickListener(this);
        wednesdayCheckbox.setOnLongClickListener(this);
        thursdayCheckbox.setOnLongClickListener(this);
        fridayCheckbox.setOnLongClickListener(this);
        saturdayCheckbox.setOnLongClickListener(this);
        sundayCheckbox.setOnLongClickListener(this);
        // Rows also get the long-click handler, which lets onLongClick accept either a checkbox or
        // its row.
        mondayLayout.setOnLongClickListener(this);
        tuesdayLayout.setOnLongClickListener(this);
        wednesdayLayout.setOnLongClickListener(this);
        thursdayLayout.setOnLongClickListener(this);
        fridayLayout.setOnLongClickListener(this);
        saturdayLayout.setOnLongClickListener(this);
        sundayLayout.setOnLongClickListener(this);
        // Today is worked out only here, at construction time.
        updateToday();
    }

    /**
     * Calendar.getInstance uses the default time zone, and DAY_OF_WEEK gives SUNDAY=1 through
     * SATURDAY=7 whatever the locale's first day of week. So on a Wednesday only wednesdayLabel
     * becomes selected, which lets a state-based text color or background show it.
     */
    private void updateToday() {
        Calendar calendar = Calendar.getInstance();
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                mondayLabel.setSelected(true);
                break;
            case Calendar.TUESDAY:
                tuesdayLabel.setSelected(true);
                break;
            case Calendar.WEDNESDAY:
                wednesdayLabel.setSelected(true);
                break;
            case Calendar.THURSDAY:
                thursdayLabel.setSelected(true);
                break;
            case Calendar.FRIDAY:
                fridayLabel.setSelected(true);
                break;
            case Calendar.SATURDAY:
                saturdayLabel.setSelected(true);
                break;
            case Calendar.SUNDAY:
                sundayLabel.setSelected(true);
                break;
        }
    }

    /**
     * Maps the toggled checkbox to its Calendar constant, so checking the Friday box calls
     * onDayChecked(Calendar.FRIDAY, true), that is day 6.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any view that matches none of the seven checkboxes falls through and is reported as
        // Monday.
        int id = Calendar.MONDAY;
        if (buttonView.equals(mondayCheckbox)) {
            // Monday is already the default
        } else if (buttonView.equals(tuesdayCheckbox)) {
            id = Calendar.TUESDAY;
        } else if (buttonView.equals(wednesdayCheckbox)) {
            id = Calendar.WEDNESDAY;
        } else if (buttonView.equals(thursdayCheckbox)) {
            id = Calendar.THURSDAY;
        } else if (buttonView.equals(fridayCheckbox)) {
            id = Calendar.FRIDAY;
        } else if (buttonView.equals(saturdayCheckbox)) {
            id = Calendar.SATURDAY;
        } else if (buttonView.equals(sundayCheckbox)) {
            id = Calendar.SUNDAY;
        }
        // With no listener set, the toggle still changes the checkbox but nothing else is told.
        if (listener != null) {
            listener.onDayChecked(id, isChecked);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The same day mapping as onCheckedChanged, but here a match is either a day's checkbox or
        // its row layout.
        int id = Calendar.MONDAY;

        if (view.equals(mondayCheckbox) || view.equals(mondayLayout)) {
            // Monday is already the default
        } else if (view.equals(tuesdayCheckbox) || view.equals(tuesdayLayout)) {
            id = Calendar.TUESDAY;
        } else if (view.equals(wednesdayCheckbox) || view.equals(wednesdayLayout) ) {
            id = Calendar.WEDNESDAY;
        } else if (view.equals(thursdayCheckbox) || view.equals(thursdayLayout)) {
            id = Calendar.THURSDAY;
        } else if (view.equals(fridayCheckbox) || view.equals(fridayLayout)) {
            id = Calendar.FRIDAY;
        } else if (view.equals(saturdayCheckbox) || view.equals(saturdayLayout)) {
            id = Calendar.SATURDAY;
        } else if (view.equals(sundayCheckbox) || view.equals(sundayLayout)) {
            id = Calendar.SUNDAY;
        }
        // Returning true consumes the long click. False lets the framework treat it as unhandled
        // when nobody is listening.
        if (listener != null) {
            listener.onDayLongClick(id);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding of both callback types.
     */
    public void setListener(OnDayChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Checkbox visibility is only touched in ACTIVATE_DEACTIVACTE, so moving from that mode to
     * FULL or NONE leaves the checkboxes invisible until bindAlarm shows each day again.
     */
    public void setMode(DayDisplayMode mode) {
        this.mode = mode;
        if (mode.equals(DayDisplayMode.NONE)) {
            // A transparent button drawable hides the check mark, but the checkbox stays visible,
            // clickable and still reports toggles.
            mondayCheckbox.setButtonDrawable(android.R.color.transparent);
            tuesdayCheckbox.setButtonDrawable(android.R.color.transparent);
            wednesdayCheckbox.setButtonDrawable(android.R.color.transparent);
            thursdayCheckbox.setButtonDrawable(android.R.color.transparent);
            fridayCheckbox.setButtonDrawable(android.R.color.transparent);
            saturdayCheckbox.setButtonDrawable(android.R.color.transparent);
            sundayCheckbox.setButtonDrawable(android.R.color.transparent);
        } else if (mode.equals(DayDisplayMode.ACTIVATE_DEACTIVACTE)) {
            // INVISIBLE rather than GONE keeps each checkbox's space, so rows stay aligned. Only
            // days that later get an alarm through bindAlarm become visible again.
            mondayCheckbox.setVisibility(View.INVISIBLE);
            tuesdayCheckbox.setVisibility(View.INVISIBLE);
            wednesdayCheckbox.setVisibility(View.INVISIBLE);
            thursdayCheckbox.setVisibility(View.INVISIBLE);
            fridayCheckbox.setVisibility(View.INVISIBLE);
            saturdayCheckbox.setVisibility(View.INVISIBLE);
            sundayCheckbox.setVisibility(View.INVISIBLE);
            mondayCheckbox.setButtonDrawable(R.drawable.ic_alarm_active_selector);
            tuesdayCheckbox.setButtonDrawable(R.drawable.ic_alarm_active_selector);
            wednesdayCheckbox.setButtonDrawable(R.drawable.ic_alarm_active_selector);
            thursdayCheckbox.setButtonDrawable(R.drawable.ic_alarm_active_selector);
            fridayCheckbox.setButtonDrawable(R.drawable.ic_alarm_active_selector);
            saturdayCheckbox.setButtonDrawable(R.drawable.ic_alarm_active_selector);
            sundayCheckbox.setButtonDrawable(R.drawable.ic_alarm_active_selector);
        } else if (mode.equals(DayDisplayMode.FULL)) {
            // FULL only swaps the drawable; enabled and checked state come later from
            // updateAlarmStates or bindAlarms.
            mondayCheckbox.setButtonDrawable(R.drawable.ic_alarm_check_selector);
            tuesdayCheckbox.setButtonDrawable(R.drawable.ic_alarm_check_selector);
            wednesdayCheckbox.setButtonDrawable(R.drawable.ic_alarm_check_selector);
            thursdayCheckbox.setButtonDrawable(R.drawable.ic_alarm_check_selector);
            fridayCheckbox.setButtonDrawable(R.drawable.ic_alarm_check_selector);
            saturdayCheckbox.setButtonDrawable(R.drawable.ic_alarm_check_selector);
            sundayCheckbox.setButtonDrawable(R.drawable.ic_alarm_check_selector);
        }
    }

    /**
     * Only days present in the list are touched, so days with no alarm keep whatever state they
     * had, and an empty list changes nothing. If two alarms share a day, the later one in the list
     * wins.
     */
    public void updateAlarmStates(List<Alarm> alarms) {
        for (Alarm alarm : alarms) {
            if (mode.equals(DayDisplayMode.FULL)) {
                updateAlarmEnabled(alarm);
            } else {
                bindAlarm(alarm);
            }
        }
    }

    /**
     * Rebinds every listed alarm whatever the current mode, unlike updateAlarmStates.
     */
    public void bindAlarms(List<Alarm> alarms) {
        for (Alarm alarm : alarms) {
            bindAlarm(alarm);
        }
    }

    /**
     * Disables the day's checkbox when its alarm is activated and enables it otherwise, without
     * changing checked state. For example, an activated Tuesday alarm makes tuesdayCheckbox
     * disabled, and a day value outside SUNDAY to SATURDAY is ignored.
     */
    private void updateAlarmEnabled(Alarm alarm) {
        if (alarm.getDayOfWeek() == Calendar.MONDAY) {
            mondayCheckbox.setEnabled(!alarm.isActivated());
        } else if (alarm.getDayOfWeek() == Calendar.TUESDAY) {
            tuesdayCheckbox.setEnabled(!alarm.isActivated());
        } else if (alarm.getDayOfWeek() == Calendar.WEDNESDAY) {
            wednesdayCheckbox.setEnabled(!alarm.isActivated());
        } else if (alarm.getDayOfWeek() == Calendar.THURSDAY) {
            thursdayCheckbox.setEnabled(!alarm.isActivated());
        } else if (alarm.getDayOfWeek() == Calendar.FRIDAY) {
            fridayCheckbox.setEnabled(!alarm.isActivated());
        } else if (alarm.getDayOfWeek() == Calendar.SATURDAY) {
            saturdayCheckbox.setEnabled(!alarm.isActivated());
        } else if (alarm.getDayOfWeek() == Calendar.SUNDAY) {
            sundayCheckbox.setEnabled(!alarm.isActivated());
        }
    }

    /**
     * Re-enables and shows the day's checkbox, undoing both updateAlarmEnabled and the hiding done
     * by setMode, then sets checked from isActivated.
     */
    private void bindAlarm(Alarm alarm) {
        if (alarm.getDayOfWeek() == Calendar.MONDAY) {
            mondayCheckbox.setEnabled(true);
            mondayCheckbox.setVisibility(View.VISIBLE);
            // The handler is removed first because setChecked would otherwise call
            // onCheckedChanged and report a change the user never made. Restoring it afterwards is
            // required, or later user toggles of this day go unreported.
            mondayCheckbox.setOnCheckedChangeListener(null);
            mondayCheckbox.setChecked(alarm.isActivated());
            mondayCheckbox.setOnCheckedChangeListener(this);
        } else if (alarm.getDayOfWeek() == Calendar.TUESDAY) {
            tuesdayCheckbox.setEnabled(true);
            tuesdayCheckbox.setVisibility(View.VISIBLE);
            tuesdayCheckbox.setOnCheckedChangeListener(null);
            tuesdayCheckbox.setChecked(alarm.isActivated());
            tuesdayCheckbox.setOnCheckedChangeListener(this);
        } else if (alarm.getDayOfWeek() == Calendar.WEDNESDAY) {
            wednesdayCheckbox.setEnabled(true);
            wednesdayCheckbox.setVisibility(View.VISIBLE);
            wednesdayCheckbox.setOnCheckedChangeListener(null);
            wednesdayCheckbox.setChecked(alarm.isActivated());
            wednesdayCheckbox.setOnCheckedChangeListener(this);
        } else if (alarm.getDayOfWeek() == Calendar.THURSDAY) {
            thursdayCheckbox.setEnabled(true);
            thursdayCheckbox.setVisibility(View.VISIBLE);
            thursdayCheckbox.setOnCheckedChangeListener(null);
            thursdayCheckbox.setChecked(alarm.isActivated());
            thursdayCheckbox.setOnCheckedChangeListener(this);
        } else if (alarm.getDayOfWeek() == Calendar.FRIDAY) {
            fridayCheckbox.setEnabled(true);
            fridayCheckbox.setVisibility(View.VISIBLE);
            fridayCheckbox.setOnCheckedChangeListener(null);
            fridayCheckbox.setChecked(alarm.isActivated());
            fridayCheckbox.setOnCheckedChangeListener(this);
        } else if (alarm.getDayOfWeek() == Calendar.SATURDAY) {
            saturdayCheckbox.setEnabled(true);
            saturdayCheckbox.setVisibility(View.VISIBLE);
            saturdayCheckbox.setOnCheckedChangeListener(null);
            saturdayCheckbox.setChecked(alarm.isActivated());
            saturdayCheckbox.setOnCheckedChangeListener(this);
        } else if (alarm.getDayOfWeek() == Calendar.SUNDAY) {
            sundayCheckbox.setEnabled(true);
            sundayCheckbox.setVisibility(View.VISIBLE);
            sundayCheckbox.setOnCheckedChangeListener(null);
            sundayCheckbox.setChecked(alarm.isActivated());
            sundayCheckbox.setOnCheckedChangeListener(this);
        }
    }

    /**
     * day is always one of the Calendar constants SUNDAY (1) to SATURDAY (7); an unmatched view
     * yields MONDAY.
     */
    public interface OnDayChangeListener {
        void onDayChecked(int day, boolean isChecked);
        void onDayLongClick(int day);
    }

    /**
     * Besides the checkbox drawable and visibility set in setMode, the mode decides which branch
     * updateAlarmStates takes: only FULL keeps checked state and toggles enabled.
     */
    public enum DayDisplayMode {
        NONE,
        ACTIVATE_DEACTIVACTE,
        FULL
    }
}
