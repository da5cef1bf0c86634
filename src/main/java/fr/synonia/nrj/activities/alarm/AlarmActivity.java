/*
 * Full-screen alarm screen that wakes the device, shows over the lock screen and starts audio as
 * soon as it opens. onCreate reads the alarm id, hour and minute from the launch extras and calls
 * AlarmReceiver.scheduleAll. It then plays the chosen web radio, the premium radio or, when
 * offline, a jingle. The user drags the centre slider up to the close button to dismiss or down to
 * the snooze view to snooze, or taps either one. Snoozing books a one-shot AlarmService start a
 * few minutes ahead and then ends the process.
 */
package fr.synonia.nrj.activities.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractActivity;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.NetworkUtils;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.PlayingCompletionEvent;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.alarm.AlarmReceiver;
import fr.synonia.nrj.services.alarm.AlarmService;

import java.util.Calendar;
import java.util.Locale;

public class AlarmActivity extends AbstractActivity implements View.OnClickListener,
        View.OnTouchListener {
    private static final String TAG = AlarmActivity.class.getName();

    @BindView(R.id.alarmBell)
    ImageView alarmBell;

    @BindView(R.id.centerLayout)
    RelativeLayout centerLayout;

    @BindView(R.id.centerText)
    TextView centerText;

    @BindView(R.id.snoozeView)
    TextView snoozeButton;

    @BindView(R.id.closeButton)
    ImageButton closeButton;

    @BindView(R.id.alarmContainer)
    RelativeLayout alarmContainer;


    /**
     * Gap between the slider's Y and the finger's raw screen Y, taken at ACTION_DOWN and added
     * back on each move so the slider keeps its grip point instead of jumping under the finger.
     */
    private float touchOffset;
    /**
     * Resting Y of the slider, captured after layout by saveCenterY; releases away from either end
     * snap back here, and it also shifts bottomY.
     */
    private float initialY;

    /**
     * Copied from the launch extras; alarmId is reused as the PendingIntent request code when
     * snoozing.
     */
    private int alarmId, timeHour, timeMinute;

    private Handler handler = new Handler();

    /**
     * Shows the current time as HH:mm in centerText every 800 ms by reposting itself on handler
     * until onDestroy removes it.
     */
    private Runnable clockRunnable = new Runnable() {
        @Override
        public void run() {
            Calendar calendar = Calendar.getInstance();
            centerText.setText(String.format(Locale.getDefault(), "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
            handler.postDelayed(this, 800);
        }
    };

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting clock loop, which would otherwise keep touching views after the
        // activity is gone.
        handler.removeCallbacks(clockRunnable);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate; only devices whose is_tablet resource is
        // false are locked to portrait.
        if(!getResources().getBoolean(R.bool.is_tablet)) {
            //Force portrait mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        // These flags let the alarm appear above the lock screen, switch the display on and keep
        // it on while ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_alarm);
        ButterKnife.bind(this);
        handler.post(clockRunnable);

        // Without extras there is no alarm to show, so the activity closes; the clock already
        // posted above is removed in onDestroy.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }

        centerLayout.setOnTouchListener(this);
        alarmId = getIntent().getIntExtra("id", 0);
        timeHour = getIntent().getIntExtra("timeHour", 0);
        timeMinute = getIntent().getIntExtra("timeMinute", 0);

        AlarmReceiver.scheduleAll(this);

        // Shows the alarm's set time, but the clock runnable posted earlier runs once onCreate
        // returns and replaces it with the current time.
        centerText.setText(String.format(Locale.getDefault(), "%02d:%02d", timeHour, timeMinute));

        AppSettings appSettings = AppSettings.getInstance(this);
        // Online, logged in and with a radio id other than -1, that web radio plays if
        // BaseApplication finds it, and nothing plays if it does not. Online otherwise, the
        // premium radio plays when one exists. Offline, the jingle plays.
        if (NetworkUtils.isNetworkAvailable()) {
            if (appSettings.getAlarmRadioId() != -1 && appSettings.isLoggedIn()) {
                WebRadios webRadios = BaseApplication.getWebRadio(appSettings.getAlarmRadioId());
                if (webRadios != null) {
                    PlayerManager.getInstance().play(webRadios);
                }
            } else if(BaseApplication.getPremiumRadio() != null) {
                PlayerManager.getInstance().play(BaseApplication.getPremiumRadio());
            }
        } else {
            PlayerManager.getInstance().playJingle();
        }

        // Remember the slider's resting position once it has been laid out
        centerLayout.post(() -> saveCenterY());

        closeButton.setOnClickListener(this);
        snoozeButton.setOnClickListener(this);
    }


    /**
     * Called through post so getY reads the slider's position after the first layout pass, not the
     * unlaid-out value.
     */
    void saveCenterY() {
        initialY = centerLayout.getY();
    }

    /*
        Player
     */

    @Subscribe
    public void onPlayingCompletionEvent(PlayingCompletionEvent event) {
        // When the stream reports completion on the Otto bus, the jingle plays in its place.
        PlayerManager.getInstance().playJingle();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Track limits: topY is the close button's vertical centre, bottomY is the snooze view's
        // centre shifted by initialY.
        float topY = closeButton.getY() + closeButton.getHeight() / 2;
        float bottomY = initialY + snoozeButton.getY() + snoozeButton.getHeight() / 2;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Records the offset and gives a short vibration as the grab cue.
                touchOffset = centerLayout.getY() - event.getRawY();
                ((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                break;
            case MotionEvent.ACTION_UP:
                // Only an exact hit on a limit acts; a move pushed past a limit is clamped onto
                // it, so dragging fully up or down reaches this. Any other release snaps back to
                // initialY.
                if(centerLayout.getY() == topY) {
                    dismissAlarm();
                } else if(centerLayout.getY() == bottomY) {
                    snoozeAlarm();
                } else {
                    centerLayout.setY(initialY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Clamps the finger position into [topY, bottomY]; e.g. with topY 100, bottomY 900
                // and rawY plus offset 50, newY becomes 100.
                float newY = Math.min(bottomY, Math.max(topY, event.getRawY() + touchOffset));
                if (newY >= topY && newY <= bottomY) {
                    centerLayout.setY(newY);

                    // Vibrates whenever the slider sits on an end, signalling that releasing now
                    // will act.
                    if(newY == bottomY || newY == topY) {
                        ((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                    }
                }
                break;
            default:
                break;
        }

        alarmContainer.invalidate();

        // Returning true consumes the gesture so the later MOVE and UP events keep arriving here.
        return true;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.closeButton) {
            dismissAlarm();
        } else if(v.getId() == R.id.snoozeView) {
            snoozeAlarm();
        }
    }

    private void dismissAlarm() {
        ((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
        PlayerManager.getInstance().stopPlayer();

        // Playback stops and MainActivity opens with this activity's launch extras copied over;
        // this activity does not finish itself here.
        Intent next = new Intent(this, MainActivity.class);
        next.putExtras(getIntent());
        startActivity(next);
    }

    private void snoozeAlarm() {
        ((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
        AppSettings appSettings = AppSettings.getInstance(this);
        // A setting of 0 schedules no snooze; any other value is treated as an option view id by
        // scheduleSnooze.
        if(appSettings.getAlarmRepeating() != 0) {
            scheduleSnooze(appSettings.getAlarmRepeating());
        }
        PlayerManager.getInstance().stopPlayer();
        // After playback stops, the activity finishes and System.exit ends the process; the snooze
        // exists only as the AlarmManager entry.
        finish();
        System.exit(0);
    }

    /**
     * The id selects one of five option views meaning 2, 5, 10, 15 or 30 minutes; any other id
     * leaves delay at -1 and nothing is scheduled.
     */
    public void scheduleSnooze(int id) {
        int delay = -1;
        switch(id) {
            case R.id.two:
                delay = 2;
                break;
            case R.id.five:
                delay = 5;
                break;
            case R.id.ten:
                delay = 10;
                break;
            case R.id.fifteen:
                delay = 15;
                break;
            case R.id.thirty:
                delay = 30;
                break;
        }

        if (delay != -1) {
            Calendar calendar = Calendar.getInstance();
            // Adds the delay to now, rolling over hours and days; e.g. 23:58 plus 5 gives 00:03,
            // so the extras carry timeHour 0 and timeMinute 3.
            calendar.add(Calendar.MINUTE, delay);

            Intent intent = new Intent(this, AlarmService.class);
            intent.putExtra("id", alarmId);
            intent.putExtra("timeHour", calendar.get(Calendar.HOUR_OF_DAY));
            intent.putExtra("timeMinute", calendar.get(Calendar.MINUTE));
            // Using alarmId as request code with FLAG_UPDATE_CURRENT means a repeated snooze for
            // the same alarm reuses one PendingIntent with refreshed extras.
            PendingIntent pendingIntent = PendingIntent.getService(this, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // From API 19, set is inexact, so setExact is needed for the snooze to fire on time.
            if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }
    }
}
