/*
 * Shows the current live video's logo and text, and picks one of two screens by comparing the
 * clock with the video's promo start, start and end dates: a reminder switch during the promo
 * window or a play button during the live window. refreshLiveState reads
 * BaseApplication.getLiveVideo() and runs when the view is created, on a normal resume and on the
 * refresh and started bus events. Toggling the switch stores the choice and schedules or cancels a
 * wake-up alarm that broadcasts to LiveReceiver at the start time. Tapping play opens the video
 * activity and sets returnFromVideo, so the next resume only checks whether the live has ended.
 */
package fr.synonia.nrj.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;
import com.valbedex.arnage.LibManager;
import com.valbedex.arnage.VideoActivity;
import com.valbedex.arnage.common.library.Manager;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.DateFormats;
import fr.synonia.nrj.helpers.EventTracker;
import fr.synonia.nrj.helpers.PicassoHolder;
import fr.synonia.nrj.models.LiveVideo;
import fr.synonia.nrj.models.events.LiveRefreshEvent;
import fr.synonia.nrj.models.events.LiveStartedEvent;
import fr.synonia.nrj.models.events.MiniPlayerEvent;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.LiveReceiver;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import redshift.service.CamHandlerService;

public class LiveFragment extends AbstractFragment {

    @BindView(R.id.liveClaim)
    TextView liveClaim;
    @BindView(R.id.liveLogo)
    ImageView liveLogo;
    @BindView(R.id.livePlay)
    ImageButton livePlay;
    @BindView(R.id.liveReminderLayout)
    View liveReminderLayout;
    @BindView(R.id.liveSwitch)
    SwitchCompat liveSwitch;

    /**
     * Set by launchLiveVideo and read once by the next onResume, which clears it, so returning
     * from the player skips the usual refresh.
     */
    private boolean returnFromVideo = false;

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(getClass().getSimpleName());
        // Returning from the player: if the end date has already passed, the host switches to menu
        // position 0. A date that cannot be parsed leaves the screen unchanged.
        if (returnFromVideo) {
            returnFromVideo = false;
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                LiveVideo nv = BaseApplication.getLiveVideo();
                try {
                    Date dateEnd = DateFormats.dateTimeFormat.parse(nv.getEndDateString());
                    Date now = new Date();
                    if (now.after(dateEnd)) {
                        ((MainActivity) getActivity()).selectMenuPosition(0);
                    }
                } catch (ParseException e) {
                }
            }
        } else {
            // A normal resume re-runs the date checks, because the clock may have crossed the
            // promo, start or end boundary while the fragment was paused.
            refreshLiveState();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public static LiveFragment newInstance() {
        return new LiveFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu so no items from the previous screen remain while this one is shown.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        AnalyticsTracker.getInstance().level(R.integer.NRJLevelLive).page(R.string.NRJPageLive).send();
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the host is MainActivity; the title comes from the live video's name.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.primary)));
            LiveVideo nv = BaseApplication.getLiveVideo();
            actionBar.setTitle(nv.getName());
        }

        BaseApplication.getBus().post(new MiniPlayerEvent(true,false));

        // The first state is drawn here, once the bound views exist.
        refreshLiveState();
    }

    /**
     * Picks the branch from three parsed dates. For example, with promo start 10:00, start 20:00
     * and end 22:00, now = 15:00 gives the promo branch and now = 21:00 gives the live branch. Now
     * = 09:00 or 23:00 matches neither, so the views keep their layout or earlier state. Because
     * && binds tighter than ||, either debug flag alone forces its branch. A ParseException on any
     * date skips both branches.
     */
    final void refreshLiveState() {
        LiveVideo nv = BaseApplication.getLiveVideo();

        PicassoHolder.getPicasso(getActivity()).load(nv.getLogoURLString()).into(liveLogo);

        try {
            Date dateStartPromo = DateFormats.dateTimeFormat.parse(nv.getPromoStartDateString());
            Date dateStart = DateFormats.dateTimeFormat.parse(nv.getStartDateString());
            Date dateEnd = DateFormats.dateTimeFormat.parse(nv.getEndDateString());

            Date now = new Date();

            if (LiveVideo.debugPromo || dateStartPromo.before(now) && dateStart.after(now)) { // promo
                liveClaim.setText(nv.getPromoText());
                liveReminderLayout.setVisibility(View.VISIBLE);
                // The listener is detached before setChecked so that restoring the stored value
                // does not fire onReminderSwitchChanged and re-schedule or cancel the alarm.
                liveSwitch.setOnCheckedChangeListener(null);
                liveSwitch.setChecked(AppSettings.getInstance(getActivity()).isLiveNotification());
                liveSwitch.setOnCheckedChangeListener(LiveCheckedChangeListener.create(this, dateStart));
                livePlay.setVisibility(View.GONE);
            } else if (LiveVideo.debugLive || dateStart.before(now) && dateEnd.after(now)) { // live

                liveClaim.setText(nv.getClaim());
                liveReminderLayout.setVisibility(View.GONE);
                livePlay.setVisibility(View.VISIBLE);
                livePlay.setOnClickListener(LiveVideoClickListener.create(this, nv));
            }

        } catch (ParseException pe) {

        }
    }

    /**
     * Persists the switch state first, then either arms the alarm for dateStart or cancels it.
     */
    void onReminderSwitchChanged(Date dateStart, CompoundButton buttonView, boolean isChecked) {
        AppSettings.getInstance(getActivity()).setLiveNotification(isChecked);
        if (isChecked) {
            scheduleReminder(dateStart);
        } else {
            cancelReminder();
        }
    }

    /**
     * Initialises the video library asynchronously. The activity is started right away without
     * waiting for onComplete, and an init error only shows a toast.
     */
    void launchLiveVideo(LiveVideo nv, View view) {

        Bundle arnageParams = new Bundle();
        arnageParams.putBoolean("debug", false);

        // Init Arnage lib
        com.valbedex.arnage.LibManager.getInstance().init(getActivity(), arnageParams, new Manager.Listener() {
            @Override
            public void onError(Throwable throwable) {
                //Arnage lib init error
                Toast.makeText(getActivity(), "Arnage Library Init Error.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                //Arnage lib initialised successfully
                String version = LibManager.getInstance().getVersion();
                EventTracker.trackAction("", version);
            }
        });

        //Video Player Activity
        Intent startIntent = new Intent(getActivity(), VideoActivity.class);
        //URL of the main video content
        startIntent.putExtra("videoURL", nv.getUrlString());
        JSONObject zones = null;
        // Ad tags are added only when the "sticky_tags_v2" value exists. Its JSON holds a "tablet"
        // or "smartphone" object, chosen by R.bool.is_tablet, and the "preroll" entry of that
        // object becomes the pre-roll tag. If the JSON is malformed or a key is missing, the
        // JSONException is thrown before any ad extra or autoPlay is added, so the intent carries
        // only videoURL.
        if (CamHandlerService.getInstance(getActivity()).getValue("sticky_tags_v2", null) != null) {
            try {
                JSONObject appcam = new JSONObject(CamHandlerService.getInstance(getActivity()).getValue(
                        "sticky_tags_v2", null));
                zones = appcam.getJSONObject(getResources().getBoolean(R.bool.is_tablet) ? "tablet" : "smartphone");
                String preroll = zones.get("preroll").toString();

                startIntent.putExtra("autoPlay", "true");
                //Tag URL of the pre-roll
                startIntent.putExtra("ads/zones/preroll", preroll);
                //No mid-roll
                startIntent.putExtra("ads/zones/midroll", "-1");
                //No post-roll
                startIntent.putExtra("ads/zones/postroll", "-1");
            } catch (JSONException e) {
            }
        }
        getActivity().startActivity(startIntent);

        // Stops the app's PlayerManager playback when handing over to the video activity.
        PlayerManager.getInstance().stopPlayer();

        // Tells the next onResume that the user is coming back from the player.
        returnFromVideo = true;
    }

    /**
     * Cancelling works because createReminderIntent rebuilds an intent that matches the scheduled
     * one: same receiver and request code 125. Extras take no part in that match.
     */
    private void cancelReminder() {
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = createReminderIntent();
        alarmManager.cancel(alarmIntent);

    }

    private void scheduleReminder(Date dateStart) {
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = createReminderIntent();
        Calendar calendar = Calendar.getInstance();
        // The non-short-circuit | simply ORs the two debug flags; either one makes the alarm fire
        // 3 seconds from now instead of at dateStart.
        if (LiveVideo.debugPromo | LiveVideo.debugLive) {
            Date d = new Date();
            calendar.setTime(d);
            calendar.add(Calendar.SECOND, 3);
        } else {
            calendar.setTime(dateStart);
        }
        // From KitKat on, set() may be deferred and batched by the system, so setExact is used to
        // ring at the start time itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        }
    }

    /**
     * FLAG_CANCEL_CURRENT replaces any existing PendingIntent for request code 125, so only one
     * reminder is pending at a time.
     */
    private PendingIntent createReminderIntent() {
        LiveVideo nv = BaseApplication.getLiveVideo();
        Intent intent = new Intent(getActivity(), LiveReceiver.class);
        intent.putExtra("notification", true);
        return PendingIntent.getBroadcast(getActivity().getApplicationContext(), 125, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Subscribe
    public void onLiveRefreshEvent(LiveRefreshEvent e) {
        // The handler touches views, so the refresh is posted to the UI thread whatever thread
        // delivered the event.
        getActivity().runOnUiThread(this::refreshIfAvailable);
    }

    /**
     * Skips the refresh when no live video is loaded, since refreshLiveState reads that video's
     * fields.
     */
    void refreshIfAvailable() {
        if (BaseApplication.getLiveVideo() != null) {
            refreshLiveState();
        }
    }

    @Subscribe
    public void onLiveStartedEvent(LiveStartedEvent e) {
        getActivity().runOnUiThread(this::refreshIfAvailable);
    }
}
