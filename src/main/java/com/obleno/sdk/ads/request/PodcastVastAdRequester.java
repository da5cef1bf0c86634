/*
 * Builds podcast VAST or DAAST ad requests and turns the responses into PodcastAd objects for the
 * caller's listeners. requestAd hands the parameters to performRequest, which starts a worker
 * thread from the main looper. On that thread fetchAds either passes given response XML to loadAds
 * or builds a query URL against the configured server host, adding a session id from
 * resolveSessionId. loadAds, while holding loadLock, lets prepareRequest set up a fresh
 * AdRequestHolder whose callback fills the shared ads field, then loads and returns that field.
 * The task's onComplete reports either the list or an AdException, and the session id and its
 * timestamp persist in SharedPreferences while a static flag decides when a new id is made.
 */
package com.obleno.sdk.ads.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.obleno.sdk.AdDataSource;
import com.obleno.sdk.AdEvent;
import com.obleno.sdk.AdException;
import com.obleno.sdk.AppExecutors;
import com.obleno.sdk.g_2;
import com.obleno.sdk.ads.Ad;
import com.obleno.sdk.ads.AdRequestParams;
import com.obleno.sdk.ads.AdRequestParams.RequestType;
import com.obleno.sdk.ads.PodcastAd;
import com.obleno.sdk.ads.SessionTracker;
import com.obleno.sdk.ads.XmlAdRequest;
import com.obleno.sdk.ads.listener.AdLoadedListener;
import com.obleno.sdk.ads.listener.AdsLoadedListener;
import com.obleno.sdk.ads.threading.RequestRunnable;
import com.obleno.sdk.tracking.TrackingEventDispatcher;
import com.obleno.sdk.tracking.TrackingRequest;
import com.obleno.sdk.vast.ads.AdCallback;
import com.obleno.sdk.vast.ads.holder.AdRequestHolder;
import com.obleno.sdk.vast.model.CreativeData;
import com.obleno.sdk.vast.ads.request.base.AdRequest;
import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.utils.MiscUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

/**
 * Requests podcast VAST/DAAST ads from the ad server (or from a given XML response)
 * on a background thread and hands the result to the listeners.
 */
public class PodcastVastAdRequester implements SessionTracker {
    private static final String TAG = PodcastVastAdRequester.class.getSimpleName();
    /**
     * Shared by every instance in the process; false makes the next resolveSessionId start a new
     * session, and each constructor sets it back to false.
     */
    private static boolean sessionInitialized = false;
    private static ArrayList<Object> callbacks = new ArrayList();
    private String requestUrl = "";
    private Context context = null;
    private Thread t;
    private String sessionId = "";
    private AdEvent.AdEventListener eventListener = null;
    private AdDataSource dataSource = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled = false;
    /**
     * Written by the callback built in prepareRequest and returned by loadAds, which clears and
     * reads it while holding loadLock.
     */
    private ArrayList<Ad> ads;
    private AdRequest adRequest;
    private AdRequestHolder requestHolder;
    /**
     * Serializes loadAds so that requests on separate threads don't replace each other's
     * requestHolder, adRequest or ads between setup and read.
     */
    private final Object loadLock = new Object();
    public String path;

    /**
     * Creates the requester and the "obleno/podcastVast" folder in the app's files directory.
     *
     * @param context the application context
     */
    public PodcastVastAdRequester(Context context) {
        // Clearing the static flag means the first request through this new instance writes a
        // fresh session id, even if an earlier instance already made one.
        sessionInitialized = false;
        this.context = context;
        File dir = new File(context.getFilesDir(), "obleno/podcastVast");
        // mkdirs returns false when the folder already exists or can't be made; the result is
        // ignored and path is set either way.
        dir.mkdirs();
        path = dir.getPath();
    }

    /**
     * Returns the session id for the request: a new one on the first call of this process,
     * afterwards the stored one, and the stored timestamp is refreshed.
     */
    private String resolveSessionId(Context context) {
        // Candidate id: current milliseconds followed by a random 0 to 999 with no padding, so at
        // 1000 ms and a draw of 7 it is "10007"; it is stored only when a new session starts.
        sessionId = "" + System.currentTimeMillis() + new Random().nextInt(1000);
        SharedPreferences prefs = context.getSharedPreferences("OblenoSessionId", Context.MODE_PRIVATE);
        SharedPreferences prefsTime = context.getSharedPreferences("OblenoTimeId", Context.MODE_PRIVATE);
        // A missing timestamp defaults to now, giving a diff of 0; diff and savedTime are only
        // logged and don't decide which branch runs.
        long savedTime = prefsTime.getLong("OblenoTimeId", System.currentTimeMillis());
        long diff = System.currentTimeMillis() - savedTime;
        AdLogger.log(LogLevel.INFORMATIONAL, TAG, "_sessionTime=" + savedTime);
        AdLogger.log(LogLevel.INFORMATIONAL, TAG, "diff=" + diff);
        // The first call after the flag is cleared replaces both stored values with the candidate
        // and now, then sets the flag so later calls reuse the stored id.
        if(sessionInitialized == false) {
            AdLogger.log(LogLevel.INFORMATIONAL, TAG, "_sessionId generate new vaue");
            SharedPreferences.Editor editor = prefs.edit();
            // Each remove and put is committed separately, so the key is briefly absent between
            // the two writes.
            editor.remove("OblenoSessionId");
            editor.commit();
            editor.putString("OblenoSessionId", sessionId);
            editor.commit();
            SharedPreferences.Editor editorTime = prefsTime.edit();
            editorTime.remove("OblenoTimeId");
            editorTime.commit();
            editorTime.putLong("OblenoTimeId", System.currentTimeMillis());
            editorTime.commit();
            sessionInitialized = true;
        } else {

            AdLogger.log(LogLevel.INFORMATIONAL, TAG, "_sessionId read last value");
            // The candidate serves as the default, so a missing stored id reads back equal to it
            // and falls to the branch that writes it.
            String tmpSessionId = prefs.getString("OblenoSessionId", sessionId);
            // A differing stored id is kept as the session id and only its timestamp is refreshed.
            if(!tmpSessionId.equals(sessionId)) {
                sessionId = tmpSessionId;
                AdLogger.log(LogLevel.INFORMATIONAL, TAG, "we use the last sessionId:" + sessionId);

                long newTime = System.currentTimeMillis();
                AdLogger.log(LogLevel.INFORMATIONAL, TAG, "we update the currentTimeMillis:" + newTime);

                SharedPreferences.Editor editorTime = prefsTime.edit();
                editorTime.remove("OblenoTimeId");
                editorTime.commit();
                editorTime.putLong("OblenoTimeId", newTime);
                editorTime.commit();
            } else {
                // Reached when nothing was stored, or the stored id equals the fresh candidate, so
                // the candidate becomes the stored session id.
                AdLogger.log(LogLevel.INFORMATIONAL, TAG, "_sessionId write new vaue");
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("OblenoSessionId");
                editor.commit();
                editor.putString("OblenoSessionId", sessionId);
                editor.commit();
                SharedPreferences.Editor editorTime = prefsTime.edit();
                editorTime.remove("OblenoTimeId");
                editorTime.commit();
                editorTime.putLong("OblenoTimeId", System.currentTimeMillis());
                editorTime.commit();
            }
        }
        return sessionId;
    }

    /**
     * Value of the reqType query parameter: VAST maps to AdsSetup, DAAST to AdRequest, and any
     * other type yields null.
     */
    private String getRequestName(RequestType type) {
        if (type == RequestType.VAST)
            return "AdsSetup";
        else if(type == RequestType.DAAST)
            return "AdRequest";
        else
            return null;
    };

    private ArrayList<Ad> fetchAds(AdRequestParams params, Context context) throws UnsupportedEncodingException {
        AdLogger.log(LogLevel.INFORMATIONAL, TAG, "requestAd");

        ArrayList<Ad> ads = null;

        XmlAdRequest xmlParams = (params instanceof XmlAdRequest) ? (XmlAdRequest) params : null;

        // Given response XML takes priority: it is passed to loadAds in place of a URL, with the
        // request's own load mode, and no server URL or session id is built.
        if(xmlParams != null && xmlParams.responseXml != null && !xmlParams.responseXml.isEmpty()) {
            ads = loadAds(xmlParams.responseXml, xmlParams.loadMode, params.timeout);
        } else if(params.referrer != null && (params.referrer.indexOf("http://") != -1 || params.referrer.indexOf("https://") != -1)
                && (params.zoneId != null && !params.zoneId.isEmpty() || params.zoneAlias != null && !params.zoneAlias.isEmpty())) {


            g_2 metricsListener = AppExecutors.getServerConfig();
            // The host must be set and contain the checked domain suffix; otherwise no request is
            // made and the method returns null.
            if(metricsListener.host != null && metricsListener.host != "" && metricsListener.host.indexOf(".obleno.com") != -1) {
                // The endpoint path ends in '?', so parameters follow directly; with zoneId 12 and
                // no alias the URL continues "&componentVersion=SDK_...&zoneId=12&referrer=...".
                String requestUrl = metricsListener.getScheme() + "://" + URLEncoder.encode(metricsListener.host, "UTF8") + getEndpointPath(params.type) + "reqType=" + getRequestName(params.type) + "&protocolVersion=" + params.protocolVersion+ "&componentVersion=SDK_"+ URLEncoder.encode(AppExecutors.getSdkVersion(), "UTF-8");

                // Every parameter after the zone adds its own trailing '&', so the next one can be
                // appended bare.
                if(params.zoneId != null && !params.zoneId.isEmpty())
                    requestUrl += "&zoneId=" + URLEncoder.encode(params.zoneId, "UTF8") + "&";
                if(params.zoneAlias != null && !params.zoneAlias.isEmpty()) {
                    // Without a zone id nothing has put a '&' after componentVersion yet, so one
                    // is added before zone_alias.
                    if(params.zoneId == null || params.zoneId.isEmpty())
                        requestUrl += "&";
                    requestUrl+= "zone_alias=" + URLEncoder.encode(params.zoneAlias, "UTF8") + "&";
                }
                // companionZones and tagsArray are compared with equals, so a null value throws a
                // NullPointerException that execute turns into an AdException.
                if(!params.companionZones.equals(""))
                   requestUrl += "companionZones=" + URLEncoder.encode(params.companionZones, "UTF8") + "&";

                requestUrl += "referrer=" + URLEncoder.encode(params.referrer, "UTF8") + "&";
                if(!params.tagsArray.equals(""))
                    requestUrl += "tagsArray=" + URLEncoder.encode(params.tagsArray, "UTF8") + "&";
                // extraParams is appended as given, without encoding, so it must already be a
                // query fragment such as a=1&b=2.
                if(params.extraParams != null && !params.extraParams.equals(""))
                    requestUrl += params.extraParams+ "&";
                // A duration of 0 is left out of the URL.
                if(params.duration != 0)
                    requestUrl += "duration=" + URLEncoder.encode( String.valueOf(params.duration), "UTF8") + "&";
                // protocolAnswer is sent only for DAAST requests.
                if(params.type == RequestType.DAAST) {
                    if (params.protocolAnswer != null && !params.protocolAnswer.isEmpty()) {
                        requestUrl += "&protocolAnswer=" + URLEncoder.encode(params.protocolAnswer, "UTF8") + "&";
                    }
                }
                // Resolving the session id here also refreshes or rewrites the stored session data
                // as a side effect.
                requestUrl += "sessionId=" + resolveSessionId(this.context) + "&";
                // Cache-buster: milliseconds followed by a random 0 to 99; as the last parameter
                // it has no trailing '&'.
                requestUrl += "cb=" + System.currentTimeMillis() + new Random().nextInt(100);

                // Signing runs after every parameter is appended, and the URL it returns is the
                // one logged and loaded.
                requestUrl = AppExecutors.signUrl(requestUrl);

                AdLogger.log(LogLevel.INFORMATIONAL, TAG, AppExecutors.getSdkVersion()+" ad Request requestUrl=" + requestUrl);
                // Server requests always use client-side load mode.
                ads = loadAds(requestUrl, AdDataSource.LoadMode.CLIENT_SIDE, params.timeout);
            }
        }

        return ads;
    }

    private ArrayList<Ad> loadAds(String url, AdDataSource.LoadMode loadMode, int timeout) {
        AdLogger.log(LogLevel.INFORMATIONAL, TAG, "request ad url=" + url);
        // Returns whatever the response callback left in ads by the time load returns; if the
        // callback hasn't run by then, the result is null.
        synchronized (loadLock) {
            // Clearing first keeps a previous request's ads from being returned.
            ads = null;
            // A new holder and callback must be in place before load, since load goes through
            // requestHolder.
            prepareRequest(timeout);
            requestHolder.load(url, loadMode);
            return ads;
        }
    }

    private void prepareRequest(final int requestTimeout) {

        final AdCallback adResponseCallback = new AdCallback() {

            @Override

            public void onRequestCompleted( ) {
                ads = null;
                // ads stays null when the response or its ad list is missing or empty, which
                // onComplete treats as a failure; a non-null list therefore has at least one ad.
                if(requestHolder.getResponse()!=null &&requestHolder.getResponse().getAds(adRequest)!=null) {
                    int length = requestHolder.getResponse().getAds(adRequest).size();

                    if (length > 0) {
                        ads = new ArrayList<>();

                        for(int i=0; i<length; i++) {
                            // Each CreativeData in the response becomes one PodcastAd, in response
                            // order.
                            Ad ad = new PodcastAd();
                            AdLogger.log(LogLevel.ERRORS, TAG, "adResponseCompleted() length: " + length);
                            ad.impressionUrl = ((CreativeData) requestHolder.getResponse().getAds(adRequest).get(i)).tracking.impressionUrl;
                            ad.adId = ((CreativeData) requestHolder.getResponse().getAds(adRequest).get(i)).tracking.adId;
                            ad.mediaUrl = "";
                            // Only the first media URL is used, with newlines removed; without one
                            // mediaUrl is empty, and that value is also the tracking label.
                            if (((CreativeData) requestHolder.getResponse().getAds(adRequest).get(i)).tracking.mediaUrls.size() > 0) {
                                ad.mediaUrl = MiscUtils.removeNewlines(((CreativeData) requestHolder.getResponse().getAds(adRequest).get(i)).tracking.mediaUrls.get(0));
                            }
                            ad.clickUrl = ((CreativeData) requestHolder.getResponse().getAds(adRequest).get(i)).clickUrl;
                            ad.skipOffset = ((CreativeData) requestHolder.getResponse().getAds(adRequest).get(i)).skipOffset;
                            ad.endCard = ((CreativeData) requestHolder.getResponse().getAds(adRequest).get(i)).endCard;
                            TrackingRequest trackingRequest = new TrackingRequest();
                            trackingRequest.label = ad.mediaUrl;
                            trackingRequest.trackers = ((CreativeData) requestHolder.getResponse().getAds(adRequest).get(i)).tracking.trackers;
                            trackingRequest.events = ((CreativeData) requestHolder.getResponse().getAds(adRequest).get(i)).tracking.events;
                            // endTrackers starts empty, midTrackers take the creative's media
                            // files and startTrackers its trackers.
                            trackingRequest.endTrackers = new ArrayList<>();

                            trackingRequest.midTrackers = ((CreativeData) requestHolder.getResponse().getAds(adRequest).get(i)).mediaFiles;
                            trackingRequest.startTrackers = ((CreativeData) requestHolder.getResponse().getAds(adRequest).get(i)).trackers;
                            trackingRequest.params = ((CreativeData) requestHolder.getResponse().getAds(adRequest).get(i)).tracking.params;
                            // Interactive ads are copied only when present, and the tracking event
                            // parameters come from the first one.
                            if (((CreativeData) requestHolder.getResponse().getAds(adRequest).get(i)).interactiveAds.size() > 0) {
                                ((PodcastAd) ad).interactiveAds = ((CreativeData) requestHolder.getResponse().getAds(adRequest).get(i)).interactiveAds;
                                trackingRequest.eventParams = ((CreativeData) requestHolder.getResponse().getAds(adRequest).get(i)).interactiveAds.get(0).getEventParams();
                            }
                            AdLogger.log(LogLevel.INFORMATIONAL, TAG, "The impression tracking url =" + trackingRequest.startTrackers);
                            // Each ad gets its own dispatcher built from its own tracking request.
                            ad.setTrackingDispatcher(new TrackingEventDispatcher(trackingRequest));
                            ads.add(ad);

                        }
                    }
                }
            }

            @Override
        public void onError(String reason){
                // The failure reason is dropped; onComplete reports the generic no-response error
                // instead.
                ads = null;
            }
    };
        adRequest= new AdRequest();
        // attempts and timeout are static on AdRequestHolder, so they are reset and set here for
        // every holder before the next load.
        AdRequestHolder.attempts = 0;
        requestHolder = new AdRequestHolder();
        AdRequestHolder.timeout = requestTimeout;
        // The callback is attached before loadAds calls load, so the response reaches
        // onRequestCompleted.
        requestHolder.setCallback(adResponseCallback);
    }

    /**
     * Each call starts a new thread, marked as daemon and named by threadName, that runs the task
     * through RequestRunnable.
     */
    private void startThread( RequestTask adLoadRequest, boolean daemon, String threadName ) {
        RequestRunnable requestRunnable = new RequestRunnable(adLoadRequest);

        t = new Thread(requestRunnable);
        t.setDaemon(daemon);
        t.setName(threadName);
        t.start();

    }

    private void performRequest( final AdRequestParams params, final AdsLoadedListener listener, final AdLoadedListener listenerAd) {
        // The task keeps its own error and ads, separate from the requester's ads field, so its
        // result is fixed once execute returns.
        final RequestTask adLoadRequest = new RequestTask() {
            private AdException error=null;
            private ArrayList<Ad> ads = null;
            @Override
            public void execute() {
                try {
                    ads=PodcastVastAdRequester.this.fetchAds(params,context);
                }catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    error = new AdException("IllegalArgumentException" + " e=" + e.toString());
                } catch (SecurityException e) {
                    e.printStackTrace();
                    error = new AdException("SecurityException" + " e=" + e.toString());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    error = new AdException("NullPointerException" + " e=" + e.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    error = new AdException("UnsupportedEncodingException" + " e=" + e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    error = new AdException("Exception" + " e=" + e.toString());
                }
            }

            @Override
        public void onComplete () {
                // Success needs no error and a non-null list; the callback only builds the list
                // for a positive count, so get(0) always has an element.
                if (error==null&&ads!=null) {
                    // The single-ad listener receives only the first ad; the list listener
                    // receives all of them.
                    if(listenerAd!=null)
                        listenerAd.onAdLoaded(ads.get(0));
                    if(listener!=null)
                        listener.onAdsLoaded(ads);
                }
                else{
                    // A null list with no exception gets a generic error, so listeners hear back
                    // in every outcome.
                    if (error==null)
                    {
                        error=new AdException("no response from the ad request: the request timed out or host unreachable, etc");
                    }

                    if(listenerAd!=null)
                        listenerAd.onError(error);
                    if(listener!=null)
                        listener.onError(error);
                }
            }
        };

        // The worker thread is always started from the main thread: directly when already on it,
        // otherwise through a posted Runnable, so a call from another thread starts it later.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            startThread(adLoadRequest, true, "RequestWizz");
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    PodcastVastAdRequester.this.startThread(adLoadRequest, true, "RequestWizz");
                }
            });
        }
    }

    /**
     * Path appended after the host; each ends in '?' so the query string follows directly, and
     * other types yield null.
     */
    private String getEndpointPath(RequestType requestType) {
        if (requestType == RequestType.VAST)
            return "/www/delivery/swfIndex.php?";
        else if (requestType == RequestType.DAAST)
            return "/daastIndex?";
        else
            return null;
    }


    /**
     * Requests the ads described by the given parameters; the result is delivered to the listener.
     *
     * @param params a class encompassing the request details
     * @param listener a listener implementing AdsLoadedListener
     */
    @Override
    public synchronized void requestAd(AdRequestParams params, final AdsLoadedListener listener) {
        // Passes no single-ad listener and returns once the worker thread is started or posted;
        // synchronized covers only that start, and the result reaches listener later.
        performRequest(params,listener, null);
    }
}
