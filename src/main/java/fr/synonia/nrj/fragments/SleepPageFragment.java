/*
 * Drives a sleep-timer screen built around a SeekArc. While the view exists, a repeating task
 * writes the current HH:mm clock under the arc, and countdown ticks delivered to the @Subscribe
 * method update the center text and the progress. Tapping the clickable area and choosing the add
 * menu item both lead to the same branch. If PlayerManager reports an active sleep timer, a dialog
 * offers to cancel it and resets the display to zero. Otherwise a 24-hour time picker opens, and
 * the chosen hours and minutes become a duration passed to startSleepTimer.
 */
package fr.synonia.nrj.fragments;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.models.events.CountDownTimerTickEvent;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.ui.views.SeekArc;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SleepPageFragment extends AbstractFragment
        implements TimePickerDialog.OnTimeSetListener, View.OnClickListener {

    public static SleepPageFragment newInstance() {
        return new SleepPageFragment();
    }

    @BindView(R.id.clickableView)
    View clickableView;

    @BindView(R.id.seekArc)
    SeekArc seekArc;

    /**
     * The no-argument constructor ties this Handler to the looper of the thread that creates the
     * fragment, so clockTicker runs, and touches seekArc, on that thread.
     */
    private Handler handler = new Handler();

    /*
     * Shows the current clock time under the arc, refreshed periodically.
     */
    private Runnable clockTicker =
            new Runnable() {
                @Override
                public void run() {
                    Calendar cal = Calendar.getInstance();
                    seekArc.setBottomText(
                            String.format(
                                    Locale.getDefault(),
                                    "%02d:%02d",
                                    cal.get(Calendar.HOUR_OF_DAY),
                                    cal.get(Calendar.MINUTE)));
                    // Reposting every 800 ms, under a second, keeps the displayed minute at most
                    // that far behind a real minute change; the loop runs until onDestroyView
                    // removes it.
                    handler.postDelayed(this, 800);
                }
            };

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(this.getClass().getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sleep_page;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // clickableView and seekArc are dereferenced right after this returns, so they must
        // already be bound by then.
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        clickableView.setOnClickListener(this);

        // Shows 00:00:00 until the first countdown tick or a cancel redraws it.
        seekArc.setCenterText(String.format(Locale.getDefault(), "%02d:%02d:%02d", 0, 0, 0));

        // Paired with removeCallbacks in onDestroyView, so each view lifetime starts exactly one
        // loop and stops it.
        handler.post(clockTicker);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stopping the loop before the view goes away keeps clockTicker from writing to a detached
        // seekArc.
        handler.removeCallbacks(clockTicker);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the host or other fragments so only the sleep menu is shown.
        menu.clear();
        inflater.inflate(R.menu.sleep, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the item whichever branch runs, even if the dialog or picker
        // fails to show.
        if (item.getItemId() == R.id.action_add) {
            if (PlayerManager.getInstance().isSleepTimerActive()) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.title(R.string.app_name)
                        .content(R.string.sleep_alert_content)
                        .positiveText(R.string.sleep_alert_agree)
                        .negativeText(R.string.sleep_alert_disagree)
                        .onPositive(
                                (dialog, which) -> {
                                    onStopSleepDialogPositive(dialog, which);
                                });

                try {
                    builder.show();
                } catch (Exception e) {
                }
            } else {
                showTimePicker();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stop sleep timer.
     */
    void onStopSleepDialogPositive(MaterialDialog dialog,
                                   DialogAction which) {
        // Drawing (0, 0) shows 00:00 with zero progress, because a startTime of 0 takes the branch
        // in updateDisplay that does not divide.
        PlayerManager.getInstance().cancelSleepTimer();
        updateDisplay(0, 0);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (view.isShown()) {
            seekArc.setVisibility(View.VISIBLE);

            // The picked time is a duration, not a clock time: 1 h 30 gives 3,600,000 + 1,800,000
            // = 5,400,000 ms.
            final long minuteInMilli = TimeUnit.MILLISECONDS.convert(hourOfDay, TimeUnit.HOURS)
                    + TimeUnit.MILLISECONDS.convert(minute, TimeUnit.MINUTES);
            PlayerManager.getInstance().startSleepTimer(minuteInMilli);
        }
    }

    /*
     * Open chrono menu (with possibility for stopping it if needed).
     */
    @Override
    public void onClick(View v) {
        if (PlayerManager.getInstance().isSleepTimerActive()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(R.string.app_name)
                    .content(R.string.sleep_alert_content)
                    .positiveText(R.string.sleep_alert_agree)
                    .negativeText(R.string.sleep_alert_disagree)
                    .onPositive(
                            (dialog, which) -> {
                                onStopSleepClicked(dialog, which);
                            });
            try {
                builder.show();
            } catch (Exception e) {
            }
        } else {
            showTimePicker();
        }
    }

    /**
     * Stop sleep timer.
     */
    void onStopSleepClicked(MaterialDialog dialog,
                            DialogAction which) {
        PlayerManager.getInstance().cancelSleepTimer();
        updateDisplay(0, 0);
    }

    /**
     * Show the time picker.
     */
    private void showTimePicker() {
        // 24-hour mode (last argument true) starting at 0:00, so the user picks hours and minutes
        // counted from zero.
        TimePickerDialog picker = new TimePickerDialog(getActivity(),
                TimePickerDialog.THEME_HOLO_LIGHT,
                this,
                0,
                0,
                true);
        picker.setTitle(R.string.sleep_timepiker_title);
        picker.updateTime(0, 0);
        try {
            picker.show();
        } catch (Exception e) {
        }

        // Sent even if show threw.
        AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelAlarm).setPage(R.string.NRJPageAlarmSleepSettings).send();
    }

    /**
     * Refresh display.
     */
    private void updateDisplay(final long startTime, final long millis) {
        // Takes whole hours, then the remaining minutes and seconds: 3,723,000 ms gives 1 h, 62 -
        // 60 = 2 min and 3723 - 3720 = 3 s, shown as 01:02:03. Under an hour, 125,000 ms shows as
        // 02:05 with no hour field.
        final long hours = TimeUnit.MILLISECONDS.toHours(millis);
        final long minutes =
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                        .toHours
                                (millis));
        final long seconds =
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit
                        .MILLISECONDS
                        .toMinutes(millis));
        if (hours != 0) {
            seekArc.setCenterText(
                    String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds));
        } else {
            seekArc.setCenterText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
        }

        // A startTime of 0 also guards the division below.
        if (startTime == 0) {
            seekArc.setProgress(0);
        } else {
            // The share of startTime not covered by millis, scaled by 100000: startTime 600,000
            // and millis 150,000 give 450,000 * 100000 / 600,000 = 75,000. The product is computed
            // as a long before the cast to int.
            seekArc.setProgress((int) ((startTime - millis) * 100000 / startTime));
        }
    }

    /**
     * Update sleep countdown view.
     */
    @Subscribe
    public void onCountDownTimerTickEvent(final CountDownTimerTickEvent event) {
        // The event's start time becomes the total and its elapsed time becomes millis, which
        // updateDisplay both prints and subtracts from the total to get progress.
        updateDisplay(event.getStartTime(), event.getElapsedTime());
    }
}
