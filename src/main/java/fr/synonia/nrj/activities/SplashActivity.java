/*
 * Runs app startup behind a splash screen. It asks for coarse location, tries to get one fix
 * through Google Play Services, and uses that fix to fetch a geolocated premium radio. It then
 * loads setup, app info and questionnaire from the MTS API; each of those three requests sets one
 * bit in loadedFlags, and checkReadyToProceed moves on only when all bits are set. From there
 * control runs through an optional push prompt, an optional interstitial ad guarded by a timer and
 * an optional battery saver dialog, ending in launchNextActivity, which opens the main screen, or
 * the alarm screen when the intent carries the ALARM extra. Every location failure path falls back
 * to loadData, so the data requests run with or without a position.
 */
package fr.synonia.nrj.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractActivity;
import fr.synonia.nrj.activities.alarm.AlarmActivity;
import fr.synonia.nrj.ads.AppConstants;
import fr.synonia.nrj.ads.InterstitialAd;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.cast.CastManager;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.NetworkUtils;
import fr.synonia.nrj.models.AppInfos;
import fr.synonia.nrj.models.GeoWebRadios;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Questionnaire;
import fr.synonia.nrj.models.Setup;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.AlarmPlayEvent;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.push.PushHelper;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;
import fr.synonia.nrj.services.alarm.AlarmReceiver;

import java.util.LinkedHashMap;

import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashActivity extends AbstractActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback, LocationListener {
    private static final String tag = SplashActivity.class.getSimpleName();
    /**
     * Filled by the premium request in loadPremiumContent before it calls loadData, then read by
     * the setup callback to copy geolocated fields onto the premium radio; it stays null when no
     * location or premium answer was obtained.
     */
    public GeoWebRadios geoRadios;
    @BindView(R.id.splashscreen)
    RelativeLayout rootview;
    @BindView(R.id.versionName)
    TextView versionNameTextView;
    @Nullable
    @BindView(R.id.activityIndicator)
    View progressBar;
    /**
     * Created only after the location permission is granted and Play Services report success; its
     * users check for null and for a live connection before using it.
     */
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private double longitude;
    private double latitude;
    // Bit flags marking which startup requests have completed.
    private int appInfosFlag = 16;
    private int questionnaireFlag = 256;
    private int setupFlag = 1;
    /**
     * Target value for loadedFlags, computed in the constructor as 1 | 16 | 256 = 273.
     */
    private int allLoadedFlags;
    /**
     * Set when the interstitial fails or does not exist; the running countdown timer cancels
     * itself on its next tick once it sees it.
     */
    private boolean interstitialTimedOut;
    /**
     * Only ever ORed, never cleared, so a retry from the network dialog keeps the bits of requests
     * that already succeeded, and setting the same bit twice changes nothing.
     */
    private int loadedFlags;
    /**
     * Set in onDestroy so late network callbacks do not try to show dialogs for a destroyed
     * activity.
     */
    private boolean activityDestroyed;
    /**
     * True only on the very first launch; it decides whether checkReadyToProceed shows the push
     * prompt.
     */
    private boolean showPushPrompt;
    /**
     * Built on the first network error and kept, so later errors reuse the same dialog setup.
     */
    private MaterialDialog.Builder errorDialogBuilder;
    /**
     * Stops a second error, for example app infos and setup failing together, from stacking a
     * second dialog; each dialog button clears it again.
     */
    private boolean dialogShowing;
    /**
     * Counts consecutive setup retries; fetchSetup shows the rule.
     */
    private int setupRetryCount;
    private InterstitialAd interstitialAd;
    /**
     * Eight second guard while the interstitial is shown; see showInterstitial.
     */
    private CountDownTimer countDownTimer;
    private ResultCallback<LocationSettingsResult> settingsResultCallback;

    public SplashActivity() {
        this.allLoadedFlags = this.setupFlag | this.appInfosFlag | this.questionnaireFlag;
        this.interstitialTimedOut = false;
        this.loadedFlags = 0;
        this.activityDestroyed = false;
        this.showPushPrompt = false;
        this.dialogShowing = false;
        this.setupRetryCount = 0;
        // The settings check result goes to this callback; it is built once here so
        // checkLocationSettings can reuse it.
        this.settingsResultCallback = SplashActivityResultCallback.create(this);
    }

    @Override
    public boolean isAppEventsEnabled() {
        return true;
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        // Phones are locked to portrait; tablets keep free rotation.
        if (!this.getResources().getBoolean(R.bool.is_tablet)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_splash);
        // Binding needs the content view set first, or the required views are not found.
        ButterKnife.bind(this);
        if (!"nostalgieliban".contains("nrj")) {
            // Replaces the progress bar's spinner with one tinted in the splash indicator color.
            final IndeterminateCircularProgressDrawable indeterminateCircularProgressDrawable = new IndeterminateCircularProgressDrawable(this);
            indeterminateCircularProgressDrawable.setTint(ContextCompat.getColor(this, R.color.activity_indicator_splash));
            ((ProgressBar) this.progressBar).setIndeterminateDrawable(indeterminateCircularProgressDrawable);
        }
        AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelApp).setPage(R.string.NRJPageOpen).send();
        if (AppSettings.getInstance(this).isFirstLaunch()) {
            AppSettings.getInstance(this).setTips(true);
        }
        // Read before the next line clears the first-launch setting, so the push prompt can appear
        // only on the first launch.
        this.showPushPrompt = AppSettings.getInstance(this).isFirstLaunch();
        AppSettings.getInstance(this).setFirstLaunch(false);
        // The deferred app link result is not used here.
        AppLinkData.fetchDeferredAppLinkData(this, SplashActivityDeferredAppLinkHandler.getInstance());
        AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelApp).setPage(R.string.NRJPageSplashscreen).send();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            AlarmReceiver.scheduleAll(this);
        }
        try {
            final PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            // On NameNotFoundException the label keeps whatever text the layout gives it.
            this.versionNameTextView.setText(this.getString(R.string.version_name, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException ex) {
        }
        ScreenTracker.init(this.getApplicationContext());
        ScreenTracker.getInstance().start();
        // The ad listener is set here, before the location request starts the chain that can reach
        // showInterstitial.
        this.initInterstitial();
        this.requestLocationPermission();
        CastManager.getInstance().initialize();
        PlayerManager.getInstance().setMedia((Media) null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.activityDestroyed = true;
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    private void requestLocationPermission() {
        new com.tbruyelle.rxpermissions.RxPermissions(this).request(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}).subscribe(SplashActivityBooleanCallback.create(this));
    }

    /**
     * Receives the permission result. Granted with Play Services available: builds the client and
     * both location requests in that order, then connects, continuing in onConnected or
     * onConnectionFailed. Update required: shows the Play Services dialog with request code 1234.
     * Denied or any other availability code: loads data without location.
     */
    void onLocationPermissionResult(final Boolean b) {
        if (b) {
            final GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
            final int googlePlayServicesAvailable = instance.isGooglePlayServicesAvailable(this.getApplicationContext());
            if (googlePlayServicesAvailable == ConnectionResult.SUCCESS) {
                this.buildGoogleApiClient();
                this.createLocationRequest();
                this.createLocationSettingsRequest();
                this.googleApiClient.connect();
            } else if (googlePlayServicesAvailable == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                instance.getErrorDialog(this, googlePlayServicesAvailable, 1234).show();
            } else {
                this.loadData();
            }
        } else {
            this.loadData();
        }
    }

    /**
     * Routes results of activities started for a result. 20001 (connection or settings resolution)
     * and 10001 (location status resolution) ask for a fix on RESULT_OK and otherwise load data
     * without location; 30001 comes back from the settings screen and goes straight to the next
     * screen; any other code loads data.
     */
    @Override
    protected void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        if (n != 20001) {
            if (n == 10001) {
                switch (n2) {
                    case Activity.RESULT_OK:
                        this.requestLocationUpdates();
                        break;
                    default:
                        this.stopLocationUpdates();
                        this.loadData();
                        break;
                }
            } else if (n == 30001) {
                this.launchNextActivity();
            } else {
                this.loadData();
            }
        } else {
            switch (n2) {
                case Activity.RESULT_OK:
                    this.requestLocationUpdates();
                    break;
                default:
                    this.stopLocationUpdates();
                    this.loadData();
                    break;
            }
        }
    }

    protected synchronized void buildGoogleApiClient() {
        this.googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    /**
     * Asks for a single fix, with the request expiring 500 ms after it is made.
     */
    protected void createLocationRequest() {
        (this.locationRequest = new LocationRequest()).setExpirationDuration(500L);
        this.locationRequest.setNumUpdates(1);
        this.locationRequest.setPriority(104);
    }

    /**
     * The settings request wraps locationRequest, so createLocationRequest must run first, as
     * onLocationPermissionResult does.
     */
    protected void createLocationSettingsRequest() {
        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(this.locationRequest);
        this.locationSettingsRequest = builder.build();
    }

    /**
     * Registers this activity as the listener: the pending result goes to onResult and the fix
     * itself to onLocationChanged. Without a connected client it falls back to loadData.
     */
    @SuppressLint({"MissingPermission"})
    private void requestLocationUpdates() {
        if (this.googleApiClient != null && this.googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(this.googleApiClient, this.locationRequest, this).setResultCallback(this);
        } else {
            this.loadData();
            this.stopLocationUpdates();
        }
    }

    protected void checkLocationSettings() {
        // Runs only from onConnected when no last known location exists.
        LocationServices.SettingsApi.checkLocationSettings(this.googleApiClient, this.locationSettingsRequest).setResultCallback(this.settingsResultCallback);
    }

    /**
     * Starts the three startup requests side by side; each completion ORs its flag and calls
     * checkReadyToProceed. Also called by the retry button and by the location fallbacks.
     */
    private void loadData() {
        this.fetchSetup();
        this.fetchAppInfos();
        this.fetchQuestionnaire();
    }

    private void fetchQuestionnaire() {
        final MTSAPI mtsapi = (MTSAPI) ServiceFactory.create(MTSAPI.class).createService(this.getString(R.string.mts_base_url));
        Integer version = null;
        // The version argument is sent only when the configured web service version is 2 or
        // higher; below that it is null.
        if (this.getResources().getInteger(R.integer.ws_version_number) >= 2) {
            version = this.getResources().getInteger(R.integer.ws_version_number);
        }
        mtsapi.getQuestionnaire(this.getString(R.string.url_path_lang), version, this.getString(R.string.mts_radio_id), new Callback() {
            @Override
            public void success(final Object o, final Response response) {
                this.onQuestionnaireLoaded((Questionnaire) o, response);
            }

            public void onQuestionnaireLoaded(final Questionnaire questionnaire, final Response response) {
                BaseApplication.setQuestionnaire(questionnaire);
                SplashActivity.this.loadedFlags = (SplashActivity.this.loadedFlags | SplashActivity.this.questionnaireFlag);
                SplashActivity.this.checkReadyToProceed();
            }

            @Override
            public void failure(final RetrofitError retrofitError) {
                // A failed questionnaire still sets its flag, so the questionnaire never blocks
                // startup.
                SplashActivity.this.loadedFlags = (SplashActivity.this.loadedFlags | SplashActivity.this.questionnaireFlag);
                SplashActivity.this.checkReadyToProceed();
            }
        });
    }

    private void fetchAppInfos() {
        final MTSAPI mtsapi = (MTSAPI) ServiceFactory.create(MTSAPI.class).createService(this.getString(R.string.mts_base_url));
        mtsapi.getAppInfos(this.getString(R.string.url_path_lang), 3, this.getString(R.string.mts_radio_id), new Callback() {
            @Override
            public void success(final Object o, final Response response) {
                this.onAppInfosLoaded((AppInfos) o, response);
            }

            public void onAppInfosLoaded(final AppInfos appInfos, final Response response) {
                BaseApplication.setAppInfos(appInfos);
                SplashActivity.this.loadedFlags = (SplashActivity.this.loadedFlags | SplashActivity.this.appInfosFlag);
                SplashActivity.this.checkReadyToProceed();
            }

            @Override
            public void failure(final RetrofitError retrofitError) {
                // Unlike the questionnaire, an app info failure sets no flag, so startup waits
                // until the dialog's retry reloads everything.
                SplashActivity.this.showNetworkError(retrofitError);
            }
        });
    }

    private void fetchSetup() {
        final MTSAPI mtsapi = (MTSAPI) ServiceFactory.create(MTSAPI.class).createService(this.getString(R.string.mts_base_url));
        Integer version = null;
        if (this.getResources().getInteger(R.integer.ws_version_number) >= 2) {
            version = this.getResources().getInteger(R.integer.ws_version_number);
        }
        mtsapi.getSetup(this.getString(R.string.url_path_lang), version, this.getString(R.string.mts_radio_id), new Callback() {
            @Override
            public void success(final Object o, final Response response) {
                this.onSetupLoaded((Setup) o, response);
            }

            public void onSetupLoaded(final Setup setup, final Response response) {
                // A null setup is treated like a failure and uses the same retry count.
                if (setup == null) {
                    // Worked example: the first attempt runs with count 0, a failure raises it to
                    // 1 and refetches, a second failure raises it to 2 and refetches, and a third
                    // failure finds 2 and shows the error dialog, so three attempts in all. The
                    // count resets only on success, so after the dialog's retry a single further
                    // failure shows the dialog at once.
                    if (SplashActivity.this.setupRetryCount == 2) {
                        SplashActivity.this.showNetworkError(null);
                    } else {
                        SplashActivity.this.setupRetryCount++;
                        SplashActivity.this.fetchSetup();
                    }
                } else {
                    SplashActivity.this.setupRetryCount = 0;
                    final int lastListenedRadio = AppSettings.getInstance(BaseApplication.getAppContext()).getLastListenedRadio();
                    // Keyed by radio id in the order the setup lists radios; a repeated id
                    // replaces the stored value but keeps its first position.
                    final LinkedHashMap<Integer, WebRadios> linkedHashMap = new LinkedHashMap<Integer, WebRadios>();
                    for (final WebRadios webRadios : setup.getWebRadioses()) {
                        // The radio matching premium_id is flagged premium and, when a geolocated
                        // radio was fetched, takes its id, logo, claim, region and stream URLs.
                        if (webRadios.getRadioId() == SplashActivity.this.getResources().getInteger(R.integer.premium_id)) {
                            webRadios.setPremium(true);
                            if (SplashActivity.this.geoRadios != null) {
                                webRadios.setGeoId(SplashActivity.this.geoRadios.getId());
                                webRadios.setLogo(SplashActivity.this.geoRadios.getLogo());
                                webRadios.setLogoHD(webRadios.getLogoHD());
                                webRadios.setGeoClaim(SplashActivity.this.geoRadios.getClaim());
                                webRadios.setGeoRegion(SplashActivity.this.geoRadios.getRegion());
                                webRadios.setGeoUrl64kAac(SplashActivity.this.geoRadios.getUrl64kAac());
                                webRadios.setGeoUrl128kMp3(SplashActivity.this.geoRadios.getUrl128kMp3());
                                webRadios.setGeoUrlHdAac(SplashActivity.this.geoRadios.getUrlHdAac());
                            }
                        }
                        // Radios with an empty logo are left out of the map.
                        if (webRadios.getLogo().length() > 0) {
                            linkedHashMap.put(webRadios.getRadioId(), webRadios);
                        }
                    }
                    BaseApplication.setWebRadios(linkedHashMap);
                    BaseApplication.getWebRadio(lastListenedRadio);
                    AppSettings.getInstance(SplashActivity.this).addFavorite(BaseApplication.getPremiumRadio());
                    BaseApplication application = (BaseApplication) SplashActivity.this.getApplication();
                    BaseApplication.applySetup(setup);
                    // Set last, so the radio map and setup are already stored in BaseApplication
                    // when checkReadyToProceed can move on.
                    SplashActivity.this.loadedFlags = (SplashActivity.this.loadedFlags | SplashActivity.this.setupFlag);
                    SplashActivity.this.checkReadyToProceed();
                }
            }

            @Override
            public void failure(final RetrofitError retrofitError) {
                // Network failures follow the same three-attempt rule as a null setup.
                if (SplashActivity.this.setupRetryCount == 2) {
                    SplashActivity.this.showNetworkError(retrofitError);
                } else {
                    SplashActivity.this.setupRetryCount++;
                    SplashActivity.this.fetchSetup();
                }
            }
        });
    }

    @SuppressLint({"NewApi"})
    private void showNetworkError(final RetrofitError retrofitError) {
        // An alarm shows no dialog: it goes on to the ringing screen, which plays the jingle offline.
        if (this.getIntent().hasExtra("ALARM")) {
            if (!this.isFinishing()) {
                this.launchNextActivity();
            }
            return;
        }
        // Nothing is shown once the activity is finishing or destroyed.
        if (!this.isFinishing() && !this.activityDestroyed) {
            if (this.errorDialogBuilder == null) {
                (this.errorDialogBuilder = new MaterialDialog.Builder(this)).title(R.string.error_title).content(R.string.error_network).positiveText(R.string.action_retry).negativeText(R.string.cancel).cancelable(false).onPositive(this::onNetworkRetry).onNegative(this::onNetworkExit).onNeutral(this::onNetworkDismiss);
            }
            if (!this.dialogShowing) {
                try {
                    // An exception from show is swallowed and dialogShowing stays false, so the
                    // next error tries again.
                    this.errorDialogBuilder.show();
                    this.dialogShowing = true;
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Reloads all three requests; flags already set stay set.
     */
    void onNetworkRetry(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        this.loadData();
        this.dialogShowing = false;
    }

    void onNetworkExit(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        this.finish();
        this.dialogShowing = false;
    }

    void onNetworkDismiss(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        this.dialogShowing = false;
    }

    /**
     * Stores the position in BaseApplication and marks location available for analytics before any
     * request.
     */
    private void loadPremiumContent(final double latitude, final double longitude) {
        BaseApplication.setLatitude(latitude);
        BaseApplication.setLongitude(longitude);
        AnalyticsTracker.setLocationAvailable(true);
        // Without network the premium request is skipped and data loads without geolocated
        // content.
        if (!NetworkUtils.isNetworkAvailable()) {
            this.loadData();
        } else {
            final MTSAPI mtsapi = (MTSAPI) ServiceFactory.create(MTSAPI.class).createService(this.getString(R.string.mts_base_url));
            Integer version = null;
            if (this.getResources().getInteger(R.integer.ws_version_number) >= 2) {
                version = this.getResources().getInteger(R.integer.ws_version_number);
            }
            mtsapi.getPremium(this.getString(R.string.url_path_lang), version, this.getString(R.string.mts_radio_id), latitude, longitude, new Callback() {
                @Override
                public void success(final Object o, final Response response) {
                    this.onGeoLoaded((GeoWebRadios) o, response);
                }

                public void onGeoLoaded(final GeoWebRadios geoRadios, final Response response) {
                    // Stored before loadData, because the setup callback reads it.
                    SplashActivity.this.geoRadios = geoRadios;
                    SplashActivity.this.loadData();
                }

                @Override
                public void failure(final RetrofitError retrofitError) {
                    // A failed premium request shows the network dialog; its retry runs loadData
                    // with geoRadios still null.
                    SplashActivity.this.showNetworkError(retrofitError);
                }
            });
        }
    }

    /**
     * Synchronized on the activity; returns until loadedFlags equals allLoadedFlags. Example:
     * after setup (1) and app infos (16) the value is 17, not 273, so it returns; the
     * questionnaire's 256 makes 273 and the flow goes on. The push prompt appears only when push
     * is available and this is the first launch, and all three of its handlers lead to
     * proceedToMain.
     */
    private synchronized void checkReadyToProceed() {
        if (this.loadedFlags != this.allLoadedFlags) {
            return;
        }
        if (!PushHelper.isPushAvailable(this)) {
            this.proceedToMain();
        } else if (this.showPushPrompt) {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.push_title).content(R.string.push_content).positiveText(R.string.action_activate).negativeText(R.string.cancel).cancelable(false).onPositive(this::onPushAccept).onNegative(this::onPushDeny).onNeutral(this::onPushSkip);
            if (!this.isFinishing() && !this.activityDestroyed) {
                try {
                    builder.show();
                } catch (Exception ex) {
                }
            }
        } else {
            this.proceedToMain();
        }
    }

    void onPushAccept(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        // NotificationsNotAvailableException is ignored; the user goes on either way.
        try {
            PushHelper.ensureRegistered(this);
        } catch (PushHelper.NotificationsNotAvailableException ex) {
        }
        this.proceedToMain();
    }

    void onPushDeny(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        this.proceedToMain();
    }

    void onPushSkip(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        this.proceedToMain();
    }

    private void proceedToMain() {
        // The interstitial runs only when BaseApplication is initialized and this is not an alarm
        // launch; otherwise the flow goes straight to the battery check.
        if (BaseApplication.isInitialized() && !this.getIntent().hasExtra("ALARM")) {
            this.showInterstitial();
        } else {
            this.checkBatterySaver();
        }
    }

    /**
     * Gets the splash interstitial from AppConstants; when none is configured interstitialAd stays
     * null and showInterstitial skips it.
     */
    private void initInterstitial() {
        this.interstitialAd = AppConstants.getInstance().getInterstitial(AppConstants.SPLASH_INTERSTITIAL);
        if (this.interstitialAd != null) {
            this.interstitialAd.setActivity(this);
            this.interstitialAd.setAdListener(new InterstitialAd.AdListener() {
                @Override
                public void onAdClosed() {
                    SplashActivity.this.runOnUiThread(SplashActivityAdClosedRunnable.create(SplashActivity.this));
                }

                @Override
                public void onAdDisplayed(Object launchAd) {
                    AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelApp).setPage(R.string.NRJPageInterstitial).send();
                    if (SplashActivity.this.countDownTimer != null) {
                        SplashActivity.this.countDownTimer.cancel();
                    }
                }

                @Override
                public void onAdFailed(Exception ex) {
                    // Marks the timeout so the running timer cancels itself on its next tick, then
                    // posts the failure handling to the UI thread.
                    SplashActivity.this.interstitialTimedOut = true;
                    SplashActivity.this.runOnUiThread(SplashActivityAdFailedRunnable.create(SplashActivity.this));
                }
            });
        }
    }

    private void showInterstitial() {
        // Without an ad object the flow goes straight to the battery check.
        if (this.interstitialAd == null) {
            this.interstitialTimedOut = true;
            this.checkBatterySaver();
        } else {
            this.interstitialAd.show();
            // Ticks every 500 ms for 8 s. If the ad fails, the next tick sees interstitialTimedOut
            // and cancels, so onFinish never runs; if the ad is displayed, onAdDisplayed cancels
            // it. Only when neither happens within 8 s does onFinish post the timeout handling.
            this.countDownTimer = new CountDownTimer(8000L, 500L) {
                @Override
                public void onTick(final long n) {
                    if (SplashActivity.this.interstitialTimedOut) {
                        this.cancel();
                    }
                }

                @Override
                public void onFinish() {
                    SplashActivity.this.runOnUiThread(SplashActivityAdTimeoutRunnable.create(SplashActivity.this));
                }
            }.start();
        }
    }

    /**
     * Cancels any interstitial timer first so it cannot fire after the flow has moved on. On
     * Lollipop and later with power save mode on, it asks the user to open battery saver settings;
     * otherwise, or if the dialog cannot be shown, it goes straight to the next screen.
     */
    void checkBatterySaver() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        final PowerManager powerManager = (PowerManager) this.getSystemService("power");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager.isPowerSaveMode()) {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(this.getString(R.string.dialog_battery_saver_title)).content(String.format(this.getString(R.string.dialog_battery_saver_content), this.getString(R.string.app_name))).positiveText(R.string.sleep_alert_agree).negativeText(R.string.sleep_alert_disagree).cancelable(false).onPositive(this::onBatterySettings).onNegative(this::onBatteryDismiss).onNeutral(this::onBatteryIgnore);
            if (!this.isFinishing() && !this.activityDestroyed) {
                try {
                    builder.show();
                } catch (Exception ex) {
                    this.launchNextActivity();
                }
            } else {
                this.launchNextActivity();
            }
        } else {
            this.launchNextActivity();
        }
    }

    /**
     * Opens battery saver settings when the device resolves that action (Lollipop MR1 and later),
     * else the general settings screen; both use request code 30001, whose result in
     * onActivityResult launches the next screen.
     */
    void onBatterySettings(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                final Intent intent = new Intent("android.settings.BATTERY_SAVER_SETTINGS");
                if (this.getPackageManager().resolveActivity(intent, 0) != null) {
                    this.startActivityForResult(intent, 30001);
                } else {
                    this.startActivityForResult(new Intent("android.settings.SETTINGS"), 30001);
                }
            } else {
                this.startActivityForResult(new Intent("android.settings.SETTINGS"), 30001);
            }
        } catch (SecurityException ex) {
        }
    }

    void onBatteryDismiss(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        this.launchNextActivity();
    }

    void onBatteryIgnore(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        this.launchNextActivity();
    }

    /**
     * Forwards every extra of the launching intent. With the ALARM extra it opens AlarmActivity
     * and posts an AlarmPlayEvent on the application bus; either way the splash finishes with a
     * fade.
     */
    private void launchNextActivity() {
        if (!this.getIntent().hasExtra("ALARM")) {
            final Intent intent = new Intent(this, MainActivity.class);
            intent.putExtras(this.getIntent());
            this.startActivity(intent);
        } else {
            final Intent intent2 = new Intent(this, AlarmActivity.class);
            intent2.putExtras(this.getIntent());
            this.startActivity(intent2);
            BaseApplication.getBus().post(new AlarmPlayEvent());
        }
        this.finish();
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Uses the last known location if Play Services has one; otherwise checks location settings,
     * whose result can lead to a fresh fix request.
     */
    @Override
    public void onConnected(final Bundle bundle) {
        final Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(this.googleApiClient);
        if (lastLocation != null) {
            this.latitude = lastLocation.getLatitude();
            this.longitude = lastLocation.getLongitude();
            this.loadPremiumContent(this.latitude, this.longitude);
            this.stopLocationUpdates();
        } else {
            this.checkLocationSettings();
        }
    }

    @Override
    public void onConnectionSuspended(final int n) {
        this.loadData();
        this.stopLocationUpdates();
    }

    /**
     * A resolvable failure starts the resolution with request code 20001, handled in
     * onActivityResult; otherwise data loads without location.
     */
    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 20001);
            } catch (IntentSender.SendIntentException ex) {
                this.loadData();
                this.stopLocationUpdates();
            }
        } else {
            this.loadData();
            this.stopLocationUpdates();
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.loadPremiumContent(this.latitude, this.longitude);
        this.stopLocationUpdates();
    }

    /**
     * Handles the status from requestLocationUpdates, delivered through onResult. A failed status
     * loads data without location; a status with a resolution starts it with request code 10001;
     * otherwise the last known location is used if present, else data loads without it.
     */
    public void handleLocationStatus(final Status status) {
        if (!status.isSuccess()) {
            this.loadData();
            this.stopLocationUpdates();
        } else if (status.hasResolution()) {
            try {
                status.startResolutionForResult(this, 10001);
            } catch (IntentSender.SendIntentException ex) {
            }
        } else {
            final Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(this.googleApiClient);
            if (lastLocation != null) {
                this.latitude = lastLocation.getLatitude();
                this.longitude = lastLocation.getLongitude();
                this.loadPremiumContent(this.latitude, this.longitude);
                this.stopLocationUpdates();
            } else {
                this.loadData();
                this.stopLocationUpdates();
            }
        }
    }

    /**
     * Location updates stop every time the splash is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.stopLocationUpdates();
    }

    private void stopLocationUpdates() {
        if (this.googleApiClient != null && this.googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(this.googleApiClient, this);
        }
    }

    @Override
    public void onResult(final Result result) {
        this.handleLocationStatus((Status) result);
    }

    /**
     * SUCCESS requests a fix, RESOLUTION_REQUIRED starts the settings dialog with request code
     * 20001, and SETTINGS_CHANGE_UNAVAILABLE loads data without location; any other status code
     * does nothing.
     */
    void handleSettingsResult(final LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS: {
                this.requestLocationUpdates();
                break;
            }
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
                try {
                    status.startResolutionForResult(this, 20001);
                    break;
                } catch (IntentSender.SendIntentException ex) {
                    break;
                }
            }
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                this.stopLocationUpdates();
                this.loadData();
                break;
            }
        }
    }
}
