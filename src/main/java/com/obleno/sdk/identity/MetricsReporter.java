/*
 * Builds and sends periodic metrics pings, adds tracking parameters to stream URLs, and turns ad
 * context found in request URLs into ad-break events. The constructor takes its defaults from
 * SdkSettings and wires AdBreakManager events to the companion manager and to eventListener.
 * loadConfig must run before decorateUrl, startMetrics or sendPing, because they all dereference
 * config. It fetches the listener id, loads the config and then calls initialize, which starts SON
 * and optional location tracking. startMetrics resets the session and schedules a Timer that pings
 * in the background, while stopMetrics cancels the timer and ends any ad break.
 */
package com.obleno.sdk.identity;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.obleno.sdk.AdEvent;
import com.obleno.sdk.AppExecutors;
import com.obleno.sdk.OblenoConfig;
import com.obleno.sdk.MediaInfo;
import com.obleno.sdk.PingRequest;
import com.obleno.sdk.SdkSettings;
import com.obleno.sdk.g_2;
import com.obleno.sdk.ad.AdInfo;
import com.obleno.sdk.ad.adbreak.AdBreakManager;
import com.obleno.sdk.ad.adbreak.CompanionAdManager;
import com.obleno.sdk.ads.SessionTracker;
import com.obleno.sdk.son.SonManager;
import com.obleno.sdk.interactive.InteractiveAdController;
import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.utils.MiscUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

public class MetricsReporter extends MetricsReporterBase {
    private Application application;

    protected MediaInfo mediaInfo;
    private Context context;
    protected PingState state;
    protected OblenoConfig config;
    protected boolean running;
    protected String metricsUrl;
    protected URL pingUrl;
    protected String listeningSessionId;
    protected Timer pingTimer;
    protected long lastPingElapsed;
    protected boolean adwDataSeen;
    protected int pingInterval;
    /**
     * Static, so the last constructed reporter sets these values for every instance and for the
     * static getters.
     */
    protected static int gpsUpdateInterval;
    protected static int gpsAccuracy;
    protected boolean sonDisabled;
    protected WeakReference<AdInfo> contextRef;
    protected long lastPingTime;
    protected AdInfo adContext;
    protected AdEvent.AdEventListener eventListener;
    protected g_2 metricsListener;
    protected CompanionAdManager metricsTracker;
    protected AdBreakManager contextQueue;
    protected SessionTracker sessionTracker;
    protected InteractiveAdController urlDecorator;
    protected boolean sessionEnded;
    protected boolean metricsEnabled;
    /**
     * Accepts all cookies. startMetrics replaces it, so cookies from an earlier session are not
     * sent with a new one.
     */
    CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    HttpURLConnection connection;
    /**
     * Held in fields so that the finally block in sendPing can close whatever this ping opened.
     */
    InputStream inputStream = null;

    /**
     * Leaves state, config and the ad managers null. Only the Application constructor sets them
     * up.
     */
    protected MetricsReporter() {
        mediaInfo = null;
        eventListener = null;
        metricsListener = null;
        sessionEnded = false;
        metricsEnabled = true;
    }

    private LocationTracker locationTracker;

    protected AppExecutors.LocationListener2 locationListener;

    protected MetricsReporter(Application application, SdkSettings settings) {
        this.application = application;
        this.context = application.getApplicationContext();

        metricsEnabled = true;

        // initing vars..
        state = new PingState();
        // Initial location status. refreshLocation and updateLocation change it, and decorateUrl
        // sends it as the first half of suppstatus.
        state.status = "LOC_NOI";
        running = false;
        metricsUrl = null;
        pingUrl = null;
        listeningSessionId = null;
        pingTimer = null;
        lastPingElapsed = 0;
        adwDataSeen = false;
        // A null settings object falls back to SdkSettings defaults.
        if (settings == null) {
            settings = new SdkSettings();
        }
        gpsUpdateInterval = settings.gpsUpdateInterval;
        gpsAccuracy = settings.gpsAccuracy;
        pingInterval = settings.pingInterval;
        sonDisabled = settings.sonDisabled;
        eventListener = null;
        adContext = new AdInfo();
        metricsTracker = new CompanionAdManager();
        contextQueue = new AdBreakManager();
        // When an ad break starts, the companion is shown for that ad's context; when it finishes,
        // batchFinished is passed to the companion manager. Both cases also notify eventListener
        // when one is set.
        contextQueue.addListener(new AdBreakManager.AdBreakListener() {
            @Override
            public void onAdStarted(AdInfo context) {
                metricsTracker.showCompanion(context, null);
                if (eventListener != null) {
                    // Posting to the main looper runs the listener on the UI thread, whichever
                    // thread AdBreakManager reports from.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            eventListener.onAdEvent(new AdEvent() {

                            });
                        }
                    });
                }

            }

            @Override
            public void onAdFinished(boolean batchFinished) {
                metricsTracker.onAdStateChanged(batchFinished);
                if (eventListener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            eventListener.onAdEvent(new AdEvent() {

                            });
                        }
                    });
                }
            }
        });

        urlDecorator = new InteractiveAdController(context);
    }

    private final void obtainListenerId() {
        // On the main thread the advertising id lookup is handed to AppExecutors.executor; on any
        // other thread it runs inline. listenerId is an AtomicReference, so decorateUrl can read
        // it from another thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                AppExecutors.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        state.listenerId.set(AdvertisingIdentity.getListenerId(context));
                        state.limitAdTracking = AdvertisingIdentity.isLimitAdTrackingEnabled(context);
                    }
                });
            } catch (Exception e) {
                AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "obtainListenerId() exception=" + e.toString());
            }
        } else {
            state.listenerId.set(AdvertisingIdentity.getListenerId(context));
            state.limitAdTracking = AdvertisingIdentity.isLimitAdTrackingEnabled(context);
        }
    }

    private final void initialize() {
        AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "Init called: gpsAccuracy=" + gpsAccuracy + ", gpsUpdateInterval=" + gpsUpdateInterval + ", pingInterval=" + pingInterval + ", metricsURL=" + config.getMetricsUrl());
        // The companion refresh timing has to be set before setupTracking starts the trackers.
        metricsTracker.setRefreshIntervalMs(config.getRefreshIntervalMs());
        metricsTracker.setRefreshPeriodMs(config.getRefreshPeriodMs());
        setupTracking();
    }

    private final void startSonTracking() {
        if (isSonDisabled()) {
            AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "son is disabled");

        } else {
            // SonRequestParams is an inner class, so it is created through the SonManager
            // singleton. The dynamic and timed flags are true only for positive delays; for
            // example, a dynamic delay of 0 gives false.
            SonManager.SonRequestParams params = SonManager.getInstance().new SonRequestParams();
            params.predicted = config.isPredictionEnabled();
            params.dynamic = (config.getDynamicDelay() > 0);
            params.timed = (config.getTimedDelay() > 0);
            params.tracked = config.isTrackingEnabled();
            AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "son is enabled, pred is " + params.predicted + ", dyn is " + params.dynamic + ", track is " + params.tracked);
            SonManager.getInstance().start(context, contextQueue, params);
        }
    }

    private final void setupTracking() {
        startSonTracking();
        // Location tracking is created only when GPS is enabled in the loaded config.
        if (OblenoConfig.getInstance().isGpsEnabled())
            locationTracker = new LocationTracker(context, this);
    }

    private boolean isSonDisabled() {
        // SON is off if either the local setting or the remote config disables it.
        return sonDisabled || !config.isSonEnabled();
    }

    private boolean isGpsDisabled() {
        // A negative gpsUpdateInterval turns off the GPS parameters even when the config enables
        // GPS.
        return gpsUpdateInterval < 0 || !config.isGpsEnabled();
    }

    private void refreshLocation() {
        if (!config.isGpsEnabled()) {
            return;
        }
        // With permission, the last known location updates the state; a null location keeps the
        // previous coordinates and status. Without permission, the status becomes "LOC_NOE".
        if (LocationTracker.hasPermission(context)) {
            Location loc = LocationTracker.getLastLocation(context);
            if (loc != null)
                updateLocation(loc);
        } else
            state.status = "LOC_NOE";
    }

    /**
     * Takes the Unix time in seconds, XORs it with a fixed mask, and Base64-encodes the decimal
     * text without line wrapping. It returns null if the encoding fails.
     */
    protected static String getBase64XORTimestamp() {
        long timestamp = System.currentTimeMillis() / 1000;
        // masks the timestamp with a fixed XOR value before encoding it
        timestamp ^= 0xce598f0dL;
        String strTimestamp = null;
        try {
            strTimestamp = Base64.encodeToString(Long.toString(timestamp).getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            AdLogger.log(LogLevel.ERRORS, "getBase64XORTimestamp", "error: " + e);
        }
        return strTimestamp;
    }

    protected static int getGpsUpdateInterval() {
        return gpsUpdateInterval;
    }

    protected static int getGpsAccuracy() {
        return gpsAccuracy;
    }

    /**
     * Synchronized because location callbacks and URL decoration may run on different threads.
     * Null locations are ignored; otherwise the status becomes "LOC_OK" and the location is
     * forwarded to locationListener.
     */
    protected synchronized void updateLocation(Location loc) {
        if (loc != null) {
            AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "Location updated to: " + "PROVIDER = " + loc.getProvider() + " LON = " + loc.getLongitude() + " LAT = " + loc.getLatitude() + " ALT = " + loc.getAltitude() + " SPD = " + loc.getSpeed() + " BRG = " + loc.getBearing() + " ACC = " + loc.getAccuracy());

            state.status = "LOC_OK";
            state.longitude = loc.getLongitude();
            state.latitude = loc.getLatitude();
            if (locationListener != null) {
                locationListener.onLocationChanged(loc);
            }
        }
    }

    protected final PingRequest handleRequestUrl(PingRequest request) {
        // ad context delivered inline through adwData..
        int pos = request.url.lastIndexOf("adwData=");
        if (pos >= 0) {
            adwDataSeen = true;
            String adInfoString = request.url.substring(pos + "adwData=".length(), request.url.length());
            AdLogger.log(LogLevel.INFORMATIONAL, "adwStringData", adInfoString);
            AdInfo adInfo = AdInfo.parseEncoded(adInfoString);
            contextQueue.startAdBreak(adInfo);
            if (config.isInteractiveEnabled())
                urlDecorator.handleAd(adInfo);
            request.url = request.url.substring(0, pos);
        } else if (!adwDataSeen && request.type != null) {
            // ad context delivered through stream metadata, just parsing..
            String contextStr = null;
            // The position is found in the raw URL, but the substring below is taken from the
            // decoded text.
            pos = request.url.lastIndexOf("oblenoContext=");
            // For "comm", the decoded text after the last "oblenoContext=" becomes an AdInfo with
            // the companion zone id and is reported as a context change. If decoding fails,
            // contextStr stays null and nothing is reported.
            if (request.type.equalsIgnoreCase("comm") && pos >= 0) {
                try {
                    contextStr = URLDecoder.decode(request.url, "UTF-8");
                    contextStr = contextStr.substring(contextStr.lastIndexOf("oblenoContext=") + "oblenoContext=".length(), contextStr.length());
                } catch (Exception ignored) {
                }
                if (contextStr != null) {
                    AdInfo ctx = AdInfo.fromContext(contextStr);
                    ctx.setZoneId(metricsTracker.getZoneId());
                    contextQueue.onContextChanged(ctx);
                }
            } else if (request.type.equalsIgnoreCase("metadata")) {
                if (pos >= 0) {
                    String pdtValue = null;
                    try {
                        pdtValue = URLDecoder.decode(request.url, "UTF-8");
                        pdtValue = pdtValue.substring(pdtValue.lastIndexOf("oblenoContext=") + "oblenoContext=".length(), pdtValue.length());
                        // The value is cut at the first ';' and then at the first '&'. For
                        // example, "abc;x&y" gives "abc", which is added to adContext as ctx.
                        String[] pdtSplits = pdtValue.split(";");
                        pdtValue = pdtSplits[0].split("&")[0];
                    } catch (Exception e) {
                        AdLogger.log(LogLevel.ERRORS, "KEY_OBLENO_METADATA_KEY exception = ", "" + e);
                    }

                    if (pdtValue != null)
                        adContext.parseKeyValue("ctx=" + pdtValue);
                }
            } else if (request.type.equalsIgnoreCase("adw_ad")) {
                // ignoring..
            } else if (request.type.equalsIgnoreCase("durationMilliseconds")) {
                // For this type, the URL field carries the duration value itself.
                adContext.parseKeyValue("duration=" + request.url);
            } else if (request.type.equalsIgnoreCase("insertionType")) {
                adContext.setZoneId(metricsTracker.getZoneId());
                // "insertionType" closes the accumulated context: the zone id is set, the ad break
                // starts, and adContext is reset for the next ad.
                contextQueue.startAdBreak(adContext);
                adContext.reset();
            }
        }
        return request;
    }

    protected final String decorateUrl(String url) {
        try {
            if (!url.contains("?"))
                url = url + "?";
            if (!url.endsWith("?"))
                url += '&';

            url = url + "aw_0_1st.version=" + URLEncoder.encode(AppExecutors.getVersion(), "UTF-8") + "&";
            url = url + "version=" + URLEncoder.encode(AppExecutors.getVersion(), "UTF-8") + "&";
            url = url + "repkey=" + URLEncoder.encode(AppExecutors.getRepKey(), "UTF-8") + "&";
            url = url + "ts=" + URLEncoder.encode("" + (System.currentTimeMillis() / 1000), "UTF-8") + "&";
            url = url + "playerId=" + URLEncoder.encode(state.playerId, "UTF-8") + "&";
            if (state.listenerId != null) {
                if (!TextUtils.isEmpty(state.listenerId.get())) {
                    url = url + "aw_0_awz.listenerid=" + URLEncoder.encode(state.listenerId.get(), "UTF-8") + "&";
                }
            }
            // GPS parameters are added only when GPS is enabled and both coordinates are non-zero;
            // zero is the unknown default in PingState. Precision comes from the config.
            if (!isGpsDisabled()) {
                refreshLocation();
                if (state.latitude != 0 && state.longitude != 0) {
                    int prec = OblenoConfig.getInstance().getCoordinatePrecision();
                    url = url + "aw_0_1st.gpslat=" + URLEncoder.encode(MiscUtils.formatDouble(state.latitude, prec), "UTF-8") + "&";
                    url = url + "aw_0_1st.gpslong=" + URLEncoder.encode(MiscUtils.formatDouble(state.longitude, prec), "UTF-8") + "&";
                } else {
                    AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "GPS location unknown, skipping parameters");
                }
            }
            if (metricsTracker.hasViews()) {
                url = url + "companionAds=true&";
            }

            // SON status is "SON_NOI" when SON is disabled, "SON_NOA" when appendParams returns
            // null, and "SON_OK" when it returned a URL. It is joined to the location status, for
            // example "LOC_OK-SON_OK".
            String sonStatus = "SON_NOI";
            if (!isSonDisabled()) {
                sonStatus = "SON_NOA";
                String newUrl = null;
                newUrl = SonManager.getInstance().appendParams(url);
                if (newUrl != null) {
                    url = newUrl;
                    sonStatus = "SON_OK";
                }
            }
            String videoUrl = url;
            // The interactive decorator's result replaces the URL only when it is non-null.
            if (OblenoConfig.getInstance().isInteractiveEnabled()) {
                String ivSubUrl = urlDecorator.appendAdParams(videoUrl);
                if (ivSubUrl != null) {
                    url = ivSubUrl;
                } else {
                    url = videoUrl;
                }
            }

            url = url + "suppstatus=" + URLEncoder.encode(state.status, "UTF-8") + "-" + URLEncoder.encode(sonStatus, "UTF-8") + "&";
        } catch (UnsupportedEncodingException ex) {
            // Java platforms must support UTF-8, so this path is treated as unreachable.
            throw new AssertionError("UTF-8 not supported");
        }

        // Every parameter is appended with a trailing '&', so the last one is removed:
        // "...&suppstatus=LOC_OK-SON_OK&" loses its final '&'.
        if (url.charAt(url.length() - 1) == '&') {
            url = url.substring(0, url.length() - 1);
        }

        // When SON tracking is enabled, the finished URL is also reported to SonManager.
        if (!isSonDisabled() && config.isSonTrackingEnabled()) {
            SonManager.getInstance().sendTracking(url);
        }
        AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "decorateURL: " + url);
        return url;
    }

    protected final void startMetrics(String msg) {
        lastPingTime = System.currentTimeMillis();

        // running becomes true even when metrics are disabled. msg is kept so that its query can
        // be appended to the configured metrics URL on the first ping.
        running = true;
        metricsUrl = msg;

        if (config.isMetricsEnabled()) {
            // Clearing pingUrl and the session id makes the next ping rebuild the URL from the
            // base and obtain a new session through a redirect.
            pingUrl = null;
            listeningSessionId = null;
            lastPingElapsed = 0;
            cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

            schedulePings();
        } else {
            AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "Metrics disabled, pings are not sent.");
        }
        // The companion refresh and the SON reset happen whether or not metrics are enabled.
        metricsTracker.scheduleRefresh();
        SonManager.getInstance().reset();
    }

    protected final void loadConfig() {
        obtainListenerId();
        // loading the configuration..
        OblenoConfig.getInstance().init(context);
        config = OblenoConfig.getInstance();
        // initialize runs on both success and error, so tracking starts with whatever values the
        // config holds.
        config.load(state.configName + ".xml", new OblenoConfig.ConfigLoadCallback() {
            @Override
            public void onLoaded() {
                // the config has been loaded.. continue..
                initialize();
            }

            @Override
            public void onError(Exception e) {
                // something went wrong, invoking the init method..
                initialize();
            }
        });
    }

    protected final void stopMetrics() {
        running = false;
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
        metricsTracker.clearViews();
        // Ends any running ad break at once, along with clearing the companion views.
        contextQueue.finishNow();
    }

    protected void schedulePings() {
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }

        this.running = true;
        pingTimer = new Timer();

        // The first tick fires after 100 ms and then every pingInterval seconds; for example, 60
        // gives 0.1 s, 60.1 s and so on. pingInterval must be positive, because Timer rejects a
        // non-positive period.
        pingTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                pingIfDue();
            }
        }, 100, pingInterval * 1000);
    }

    protected void pingIfDue() {
        // Once stopped, the timer cancels itself on its next tick.
        if (!this.running) {
            if (pingTimer != null) {
                pingTimer.cancel();
            }
            pingTimer = null;
            return;
        }

        // Pings on the first tick, or when more than pingInterval-1 seconds have passed. With 60,
        // a tick 59.5 s later passes because 59500 > 59000, so slightly early fixed-rate ticks
        // still send. elapsedRealtime is unaffected by wall-clock changes.
        if (lastPingElapsed == 0 || (SystemClock.elapsedRealtime() - lastPingElapsed) > (pingInterval - 1) * 1000) {

            sendPingWithRetries();
            AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "PING REQUEST: " + pingUrl);

            // Stamped after the retries, so the next interval counts from the end of this round.
            lastPingElapsed = SystemClock.elapsedRealtime();
        }
    }

    protected void sendPingWithRetries() {
        // Makes at most five attempts and stops at the first true result. A redirect that sets a
        // new session returns false, so the next attempt goes to the new pingUrl.
        for (int i = 0; i < 5; i++) {
            if (sendPing()) {
                break;
            }
        }
    }

    protected boolean sendPing() {
        int responseCode = 0;
        boolean retry = false;

        if (mediaInfo == null) {
            AdLogger.log(LogLevel.DEVELOPER_ERRORS, "OblenoSDK", "Call OblenoSDK.setMetricsRequestParameters() in order to use metrics properly.");
        }

        try {
            URL url = pingUrl;
            if (pingUrl == null) {
                String urlstr = config.getMetricsUrl();
                if (urlstr.contains("?")) {
                    urlstr += "&" + metricsUrl.substring(metricsUrl.indexOf("?") + 1);
                } else {
                    urlstr += metricsUrl.substring(metricsUrl.indexOf("?"));
                }
                if (mediaInfo != null) {
                    // Adds '&' only when the URL does not already end with it, then appends the
                    // content and download type names.
                    urlstr = urlstr + (urlstr.charAt(urlstr.length() - 1) != '&' ? '&' : "");
                    urlstr = urlstr + "contenttype=" + mediaInfo.contentType.getName() + "&downloadtype=" + mediaInfo.downloadType.getName();
                }
                url = new URL(urlstr);
                AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "urlstr: " + urlstr);
            }

            // A URL containing a space is dropped without a request and returns false, so
            // sendPingWithRetries tries again.
            if (url.toString().contains(" ")) {
                AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "Ping URL contains whitespaces, cancelling request");
                return false;
            }

            connection = (HttpURLConnection) url.openConnection();

            // Stored cookies for this URI are copied into the request headers, with multiple
            // values for one header joined by ';'.
            Map<String, List<String>> cookies = cookieManager.get(url.toURI(), new TreeMap<String, List<String>>());
            for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
                StringBuilder value = new StringBuilder();
                for (String v : entry.getValue()) {
                    if (value.length() > 0) {
                        value.append(';');
                    }
                    value.append(v);
                }
                connection.addRequestProperty(entry.getKey(), value.toString());
            }
            connection.setRequestProperty("connection", "close");
            connection.addRequestProperty("User-Agent", userAgent);
            connection.setReadTimeout(10000);
            // Redirects are not followed, so that the Location header can be read for the session
            // id.
            connection.setInstanceFollowRedirects(false);
            connection.connect();
            // Response headers go back into the cookie manager, so cookies the server sets are
            // sent with later pings.
            cookieManager.put(url.toURI(), connection.getHeaderFields());

            responseCode = connection.getResponseCode();
            String loc = connection.getHeaderField("Location");
            if (loc == null) {
                AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "Null Location header");
            } else {
                AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "Location header is " + loc);
            }

            // On a 301, 302 or 303 with a Location header, pingUrl switches to that location only
            // if it carries a listeningSessionID. In either case the attempt asks for a retry.
            if ((responseCode == 302 || responseCode == 301 || responseCode == 303) && loc != null) {
                listeningSessionId = Uri.parse(loc).getQueryParameter("listeningSessionID");
                if (listeningSessionId == null) {
                    AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "Null received listeningSessionID");
                } else {
                    pingUrl = new URL(loc);
                    AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "New listeningSessionID is " + listeningSessionId);
                }
                retry = true;
            }

            inputStream = connection.getInputStream();

            AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSDK", "HTTP connection response: " + responseCode);

        } catch (Exception e) {
            // Exceptions leave retry false, so a failed connection ends this round of retries.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // True means the caller should stop retrying.
        return !retry;
    }

    protected boolean isAppInForeground() {
        // ForegroundTracker.register must have been called first, because getInstance returns null
        // until then.
        return ForegroundTracker.getInstance().isForeground();
    }

    /**
     * Mutable ping values shared by location updates, the id lookup and URL decoration. Zero
     * coordinates mean unknown, and listenerId is atomic because an executor thread writes it.
     */
    public static class PingState {
        public String status;
        public double latitude;
        public double longitude;
        public String playerId;
        public AtomicReference<String> listenerId;
        public String configName;
        public boolean limitAdTracking;

        protected PingState() {
            latitude = 0;
            longitude = 0;
            listenerId = new AtomicReference<>("");
        }
    }


}
