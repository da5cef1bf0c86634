/*
 * Holds the app's process-wide state in static fields and sets up the libraries the app needs when
 * the process starts. onCreate must run before any static helper that reads appContext or the
 * event bus. It stores the application context, creates an Otto bus registered on this instance,
 * initialises the SDKs, player, cast and analytics, then starts a background fetch of the
 * advertising identifier. The setters for mixtapes, mood and main color post events on that bus so
 * subscribers can refresh, and setLiveVideo turns the live video's date strings into exact alarms
 * delivered to LiveReceiver. Download tasks are kept by mixtape URL and dropped when a
 * DownloadFinishEvent arrives.
 */
package fr.synonia.nrj;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.obleno.sdk.d_2;
import com.obleno.sdk.e_2;
import com.obleno.sdk.g_2;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.ads.AppConstants;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.cast.CastManager;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.DateFormats;
import fr.synonia.nrj.models.AppInfos;
import fr.synonia.nrj.models.Genre;
import fr.synonia.nrj.models.LiveVideo;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.Mixtapes;
import fr.synonia.nrj.models.Mood;
import fr.synonia.nrj.models.Questionnaire;
import fr.synonia.nrj.models.Setup;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.DownloadFinishEvent;
import fr.synonia.nrj.models.events.MainColorChangeEvent;
import fr.synonia.nrj.models.events.MixtapesEvent;
import fr.synonia.nrj.models.events.MoodsEvent;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.LiveReceiver;
import fr.synonia.nrj.services.player.MetadatasService;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import redshift.service.CamHandlerService;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@SuppressLint("Registered")
public class BaseApplication extends Application {

    /**
     * Stays null until FetchAdvertisingIdTask finishes with a non-null identifier; a failed fetch
     * keeps whatever value was there before.
     */
    public static String advertisingId;

    private static final String TAG = BaseApplication.class.getSimpleName();

    /**
     * Starts as the "ERROR" sentinel; onCreate replaces it with the chromecast_app_id value from
     * CamHandlerService while it still holds that sentinel and the service instance exists.
     */
    private static String castId = "ERROR";
    /**
     * Cleared by reset and set through setReady; it is public, so callers may also read or write
     * it directly.
     */
    public static boolean isReady;
    private static WebRadios currentWebRadio;
    /**
     * Set to the primary resource color in onCreate; setMainColor compares against it to decide
     * whether a change event is due.
     */
    private static int mainColor;
    private static boolean initialized;
    private static Context appContext;
    private static int sessionCount = 0;
    private static int pageCount = 0;
    private static Questionnaire questionnaire;
    /**
     * Both start at -1.0 and keep that value until setLatitude or setLongitude is called.
     */
    private static double latitude = -1.0, longitude = -1.0;
    /**
     * Created in onCreate, and getBus returns null before that, so the setters that post events
     * must not run earlier.
     */
    private static Bus bus;
    /**
     * Keyed by radio id, and the LinkedHashMap keeps insertion order, which getWebRadiosList
     * reproduces. The instance is never reassigned, so a map returned by getWebRadios sees later
     * setWebRadios updates.
     */
    private static LinkedHashMap<Integer, WebRadios> webRadios = new LinkedHashMap<>();

    private static String radioPics;
    private static String songPics;
    private static String playerPics;
    private static String playerApi;
    private static String newsApi;
    private static String genreId;

    private static Mood mood;

    private static boolean repeatPremium;

    private static AppInfos appInfos;

    private static boolean liveModeEnabled;
    private static LiveVideo liveVideo;

    private static Mixtapes mixtapes;

    /**
     * Running download tasks keyed by mixtape URL; OnDownloadFinishEvent removes the entry for
     * each finished URL.
     */
    private static HashMap<String, AsyncTask> downloadTasks = new HashMap<>();

    /**
     * Clears the per-session genre, questionnaire, app infos, current radio and ready flag, then
     * resets ScreenTracker. Web radios, setup URLs, mood, mixtapes and live data are left as they
     * are.
     */
    public static void reset() {

        genreId = null;
        questionnaire = null;
        appInfos = null;
        currentWebRadio = null;
        isReady = false;
        ScreenTracker.reset();
    }

    public static List<String> permissions = Arrays.asList("publish_actions");

    public static void applySetup(Setup setup) {
        // A null setup leaves every earlier value in place; otherwise each URL and flag is
        // overwritten, and setRadioPics adds its own suffix.
        if (setup != null) {
            setRepeatPremium(setup.getRepeatPremium());
            setRadioPics(setup.getRadioPics());
            setSongPics(setup.getSongPics());
            setPlayerPics(setup.getPlayerPics());
            setPlayerApi(setup.getPlayerApi());
            setNewsApi(setup.getNewsApi());
        }
    }

    public static LinkedHashMap<Integer, WebRadios> getWebRadios() {
        return webRadios;
    }

    public static void setWebRadios(LinkedHashMap<Integer, WebRadios> webRadios) {
        // The contents are copied into the existing map rather than replacing it. The argument
        // must therefore be a different map: passing the returned map itself would be cleared
        // before putAll and leave it empty.
        BaseApplication.webRadios.clear();
        BaseApplication.webRadios.putAll(webRadios);
    }

    public static ArrayList<WebRadios> getWebRadiosList() {
        ArrayList<WebRadios> webRadiosList = new ArrayList<>();
        for (Map.Entry<Integer, WebRadios> stringWebRadiosEntry : webRadios.entrySet()) {
            webRadiosList.add(stringWebRadiosEntry.getValue());
        }
        return webRadiosList;
    }

    public static WebRadios getPremiumRadio() {
        // Looks up the radio whose id equals the premium_id integer resource, and returns null if
        // that radio is not loaded; appContext must already be set.
        return webRadios.get(getAppContext().getResources().getInteger(R.integer.premium_id));
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static WebRadios getWebRadio(int id) {
        return webRadios.containsKey(id) ? webRadios.get(id) : null;
    }

    public static String getRadioPics() {
        return radioPics;
    }

    public static void setRadioPics(String radioPics) {
        // Appends "mobile_1/" so buildRadioPicUrl can add a file name directly, e.g. "img/"
        // becomes "img/mobile_1/"; a null base gives "nullmobile_1/".
        BaseApplication.radioPics = radioPics + "mobile_1/";
    }

    public static String buildRadioPicUrl(String pic) {
        // Spaces are escaped as %20, e.g. radioPics "img/mobile_1/" with pic "my logo.png" gives
        // "img/mobile_1/my%20logo.png". A null pic throws NullPointerException, unlike
        // buildSongPicUrl.
        return String.format(Locale.getDefault(), "%s%s", radioPics, pic.replace(" ", "%20"));
    }

    public static void setSongPics(String songPics) {
        BaseApplication.songPics = songPics;
    }

    public static String buildSongPicUrl(String pic) {
        // A null pic yields an empty string; otherwise the "600x/" size folder is inserted, e.g.
        // songPics "s/" with "a b.jpg" gives "s/600x/a%20b.jpg".
        return pic == null ? "" : String.format(Locale.getDefault(), "%s600x/%s", songPics, pic.replace(" ", "%20"));
    }

    public static void setPlayerPics(String playerPics) {
        BaseApplication.playerPics = playerPics;
    }

    public static void setPlayerApi(String playerApi) {
        BaseApplication.playerApi = playerApi;
    }

    public static void setNewsApi(String newsApi) {
        BaseApplication.newsApi = newsApi;
    }

    /**
     * Whether the radio wall repeats the premium radio after each block of radios (setup's
     * wr_lst_repeat_premium).
     */
    public static boolean isRepeatPremium() {
        return repeatPremium;
    }

    public static void setRepeatPremium(boolean repeatPremium) {
        BaseApplication.repeatPremium = repeatPremium;
    }

    public static int getMainColor() {
        return mainColor;
    }

    public static void setMainColor(int color) {
        // Posting only on a real change keeps subscribers from redrawing when the same color is
        // set again.
        if (mainColor != color) {
            mainColor = color;
            getBus().post(new MainColorChangeEvent(color));
        }
    }

    public static Bus getBus() {
        return bus;
    }

    public static boolean hasPublishPermission() {
        // Needs a current Facebook token that holds publish_actions and the user's Facebook
        // setting turned on; if the token is null, the check stops there.
        return AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions") && AppSettings.getInstance(getAppContext()).isFacebook();
    }

    public static String getGenreId() {
        return genreId;
    }

    public static Questionnaire getQuestionnaire() {
        return questionnaire;
    }

    public static void setQuestionnaire(Questionnaire questionnaire) {
        BaseApplication.questionnaire = questionnaire;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static void setLatitude(double latitude) {
        BaseApplication.latitude = latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static void setLongitude(double longitude) {
        BaseApplication.longitude = longitude;
    }

    public static String getGenreName() {

        // Returns the name of the first genre whose id matches genreId, or an empty string when
        // app infos are missing, genreId is null or blank, or no genre matches.
        if (getAppInfos() != null && genreId != null && genreId.length() > 0) {
            for (Genre genre : getAppInfos().getGenres()) {
                if (genre.getId().equals(genreId)) {
                    return genre.getName();
                }
            }
        }
        return "";
    }

    public static AppInfos getAppInfos() {
        return appInfos;
    }

    public static void setAppInfos(AppInfos appInfos) {
        BaseApplication.appInfos = appInfos;
        // Marketing capping is pushed into AppSettings only when the new infos carry a marketing
        // menu; otherwise the stored capping stays as it was.
        if (BaseApplication.appInfos != null && BaseApplication.appInfos.hasMarketingMenu()) {
            AppSettings.getInstance(appContext).setMarketingCapping(BaseApplication.appInfos.getMarketingCapping());
        }
    }

    public static int getPageCount() {
        return pageCount;
    }

    public static void setPageCount(int pageCount) {
        BaseApplication.pageCount = pageCount;
    }

    public static int getSessionCount() {
        return sessionCount;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static int getPrimaryColor() {
        return ContextCompat.getColor(getAppContext(), R.color.primary);
    }

    public static WebRadios getCurrentWebRadio() {
        return currentWebRadio;
    }

    public static void setCurrentWebRadio(WebRadios currentWebRadio) {
        BaseApplication.currentWebRadio = currentWebRadio;
    }

    private static void scheduleLivePromoStart() throws ParseException {
        // Schedules nothing when there is no live video or its promo start string is null or
        // empty; a string that fails to parse throws ParseException up to setLiveVideo.
        if (liveVideo != null && liveVideo.getPromoStartDateString() != null && liveVideo.getPromoStartDateString().length() > 0)
            scheduleAlarm(123, DateFormats.dateTimeFormat.parse(liveVideo.getPromoStartDateString()));
    }

    private static void scheduleLiveStart() throws ParseException {
        if (liveVideo != null && liveVideo.getStartDateString() != null && liveVideo.getStartDateString().length() > 0)
            scheduleAlarm(124, DateFormats.dateTimeFormat.parse(liveVideo.getStartDateString()));
    }

    private static void scheduleLiveEnd() throws ParseException {
        if (liveVideo != null && liveVideo.getEndDateString() != null && liveVideo.getEndDateString().length() > 0)
            scheduleAlarm(125, DateFormats.dateTimeFormat.parse(liveVideo.getEndDateString()));
    }

    private static void scheduleAlarm(int requestCode, Date date) {
        // The alarm time comes from the parsed Date in wall-clock time, and RTC_WAKEUP wakes the
        // device when it fires.
        AlarmManager alarmManager = (AlarmManager) getAppContext().getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = buildAlarmIntent(requestCode);
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        // From KitKat on, the system may defer an alarm set with set, so setExact is used there to
        // fire on time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), alarmIntent);
        }
    }

    private static PendingIntent buildAlarmIntent(int requestCode) {
        Intent intent = new Intent(getAppContext(), LiveReceiver.class);
        intent.putExtra("REFRESH", true);
        // Each request code gets its own PendingIntent. The intents are otherwise equal, so
        // scheduling again with the same code replaces that alarm, and FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing one.
        return PendingIntent.getBroadcast(getAppContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static LiveVideo getLiveVideo() {
        return liveVideo;
    }

    public static void setLiveVideo(LiveVideo liveVideoIn) {
        liveVideo = liveVideoIn;
        // alarms
        try {
            scheduleLivePromoStart();
            scheduleLiveStart();
            scheduleLiveEnd();
        } catch (ParseException ignored) {

        }
    }

    public static void setReady(boolean ready) {
        isReady = ready;
    }

    public static boolean isLiveModeEnabled() {
        return liveModeEnabled;
    }

    public static void setLiveModeEnabled(boolean liveModeEnabledIn) {
        liveModeEnabled = liveModeEnabledIn;
    }

    public static Mixtapes getMixtapes() {
        return mixtapes;
    }

    public static void setMixtapes(Mixtapes mixtapes) {
        BaseApplication.mixtapes = mixtapes;
        // The event is posted even for null, so subscribers must cope with getMixtapes returning
        // null.
        getBus().post(new MixtapesEvent());
    }

    public static Mixtape findMixtapeForRadio(WebRadios radio) {
        // Returns the first mixtape whose radio id matches, or null when there are no mixtapes or
        // none matches; radio must be non-null once any mixtape exists.
        if (mixtapes != null && mixtapes.getMixtapes() != null && mixtapes.getMixtapes().size() > 0) {
            for (Mixtape mixtape : mixtapes.getMixtapes()) {
                if (mixtape.getRadioId() == radio.getRadioId()) {
                    return mixtape;
                }
            }
        }
        return null;
    }

    public static void setMood(Mood moodIn) {
        mood = moodIn;
        // Posts MoodsEvent on every call, even when the same mood is set again.
        getBus().post(new MoodsEvent());
    }

    public static Mood getMood() {
        return mood;
    }

    public static HashMap<String, AsyncTask> getDownloadTasks() {
        return downloadTasks;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before onCreate, so classes in secondary dex files can
        // load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored first because the steps below and the static helpers read it through
        // getAppContext.
        appContext = getApplicationContext();

        // ThreadEnforcer.ANY lets events be posted from any thread, and subscribers then run on
        // the posting thread.
        bus = new Bus(com.squareup.otto.ThreadEnforcer.ANY);
        // Registering the application itself is what lets OnDownloadFinishEvent receive download
        // completions.
        bus.register(this);

        FacebookSdk.sdkInitialize(this);

        // Obleno
        d_2.a(com.obleno.sdk.logging.LogLevel.DEVELOPER_ERRORS);
        d_2.a(com.obleno.sdk.logging.LogLevel.INFORMATIONAL);
        d_2.a(com.obleno.sdk.logging.LogLevel.ERRORS);
        d_2.a(com.obleno.sdk.logging.LogLevel.NETWORK_REQUESTS);
        // The installation id, player id and server are read from string resources.
        d_2
                .a(this, getString(R.string.obleno_installation_id),
                        getString(R.string.obleno_playerid),
                        g_2.a(getString(R.string.obleno_server)), new e_2());

        com.obleno.sdk.companionView.b_2 companionConfig = new com.obleno.sdk.companionView.b_2();
        companionConfig.a = getString(R.string.obleno_companion_zone_id);
        companionConfig.c = false;
        d_2.a(companionConfig);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // Init PlayerManager
        PlayerManager.getInstance().init(getApplicationContext());

        MetadatasService.start(this);

        // Analytics Tracker
        AnalyticsTracker.init(this);

        // Set directly rather than through setMainColor, so no MainColorChangeEvent is posted at
        // startup.
        mainColor = ContextCompat.getColor(this, R.color.primary);

        CastManager.getInstance().init(getAppContext(), getString(R.string.chromecast_app_id));
        // Becomes true after the player, analytics and cast are set up, but before AppConstants
        // and ScreenTracker are initialised.
        initialized = true;
        AppConstants.getInstance().init();

        if (CamHandlerService.getInstance(this) != null && castId.equalsIgnoreCase("ERROR")) {
            castId = CamHandlerService.getInstance(getAppContext()).getValue("chromecast_app_id", "ERROR");
        }

        ScreenTracker.init(getApplicationContext());

        // Fetch Google Advertising Identifier ID
        FetchAdvertisingIdTask fetchAdvertisingIdTask = new FetchAdvertisingIdTask();

        // Runs off the main thread because getAdvertisingIdInfo blocks and must not be called on
        // it; onPostExecute then delivers the result on the main thread.
        fetchAdvertisingIdTask.execute();

    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so on devices the bus registration
        // is never undone here.
        bus.unregister(this);
        super.onTerminate();
    }

    @Subscribe
    public void OnDownloadFinishEvent(DownloadFinishEvent event) {
        // Removes the task kept under the finished mixtape's URL; an unknown URL changes nothing.
        downloadTasks.remove(event.getMixtapeUrl());
    }

    /**
     * Being static, the task holds no reference to the application instance and reads the context
     * through getAppContext.
     */
    static class FetchAdvertisingIdTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return fetchAdvertisingId(params);
        }

        @Override
        protected void onPostExecute(String advertisingId) {
            storeAdvertisingId(advertisingId);
        }

        protected String fetchAdvertisingId(Void... params) {
            // Any failure, whether Play Services are missing or unrepairable or an I/O error
            // occurs, leaves adInfo null, and the task then returns null.
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getAppContext());
            } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException |
                    IOException e) {
                e.printStackTrace();
            }
            String advertisingId = null;
            if (adInfo != null) {
                try {
                    advertisingId = adInfo.getId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            return advertisingId;
        }

        protected void storeAdvertisingId(String advertisingId) {
            Log.e("onPostExecute", "onPostExecute" + advertisingId);

            // A null result is ignored, so an identifier stored earlier is kept.
            if (advertisingId != null) {
                BaseApplication.advertisingId = advertisingId;
            }
        }
    }
}
