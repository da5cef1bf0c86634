/*
 * Drives interactive ads from receipt to tracking. handleAd either takes the ad's VAST data
 * directly or fetches it from a server, then starts one detector per interactive event and
 * schedules all of them to stop after the ad's duration. When a detector fires, the controller
 * plays an alert, stops that detector, fires its "detected" tracking URLs and runs the action
 * built from the event's action type. Actions report progress through onActionEvent, which fires
 * matching tracking URLs, and completion through onActionCompleted, which may post a notification.
 * pendingDetectors and activeActions hold what is currently running, and a main-looper handler
 * owns the stop timer.
 */
package com.obleno.sdk.interactive;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.obleno.sdk.AdDataSource;
import com.obleno.sdk.AdError;
import com.obleno.sdk.OblenoConfig;
import com.obleno.sdk.AppExecutors;
import com.obleno.sdk.ad.AdInfo;
import com.obleno.sdk.vast.ads.request.base.AdRequest;
import com.obleno.sdk.vast.request.AdRequestCallback;
import com.obleno.sdk.interactive.action.ActionFactory;
import com.obleno.sdk.interactive.action.ActionListener;
import com.obleno.sdk.interactive.action.InteractiveAction;
import com.obleno.sdk.trigger.detector.DetectorFactory;
import com.obleno.sdk.trigger.detector.DetectorListener;
import com.obleno.sdk.trigger.detector.InteractiveDetector;
import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.utils.MiscUtils;
import com.obleno.sdk.vast.ads.VastAd;
import com.obleno.sdk.vast.interactive.ActionType;
import com.obleno.sdk.vast.interactive.InteractiveAds;
import com.obleno.sdk.vast.interactive.InteractiveEntity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InteractiveAdController implements AdEventHandler, ActionListener, DetectorListener
{
    /**
     * Static, so one setting is shared by every controller instance; it picks what playAlert does
     * on each detection, with vibration lasting 500 ms.
     */
    private static AlertMode alertMode = AlertMode.SOUND_AND_VIBRATE;

    private Context            context;
    private Handler            handler;
    /**
     * Detectors that have been started and not yet stopped; entries leave when they detect, when
     * they fail, or when the stop timer empties the list.
     */
    private List<InteractiveDetector> pendingDetectors = new ArrayList<>();
    /**
     * Holds each executing action until it reports completion through onActionCompleted.
     */
    private List<InteractiveAction> activeActions = new ArrayList<>();
    /**
     * Passed unchanged to MiscUtils.showNotification as the notification id; nothing in this class
     * changes it.
     */
    private int notificationId = -1;

    public InteractiveAdController(Context context)
    {
        this.context = context;
    }

    /**
     * Pops detectors from the end and stops each one, so the list is empty afterwards; with no
     * detectors it does nothing.
     */
    private void stopDetectors() {
        while(pendingDetectors.size() > 0) {
            InteractiveDetector detector = pendingDetectors.remove(pendingDetectors.size() - 1);
            detector.stop();
        }
    }

    /**
     * Keeps at most one pending stop timer: callbacks queued on the previous handler are dropped
     * first, so a newer ad's duration replaces the older one. The stop runs on the main looper
     * after the given delay.
     */
    private void stopDetectorsAfter(long milliseconds)
    {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                stopDetectors();
            }
        }, milliseconds);
    }

    /**
     * With no interactive events it logs and returns without touching the stop timer. Events for
     * which DetectorFactory returns null are skipped, but the timer is still scheduled for the
     * rest.
     */
    private void  startDetectors(VastAd vastAd, long duration) {
        if (vastAd.getInteractive() == null ||
                vastAd.getInteractive().getEvents().size() == 0) {
            AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "No interactiveInfo object!");
            return;
        }

        for (InteractiveAds ads : vastAd.getInteractive().getEvents()) {

            //get the detector for the ad's method
            InteractiveDetector detector = DetectorFactory.create(context, ads);

            if (detector != null) {
                //listen for detector completion
                detector.setListener(this);

                // start the detector
                detector.start();

                //keep a reference so that we can stop it at the end
                pendingDetectors.add(detector);
            }
        }

        //stop active detectors after the given duration
        stopDetectorsAfter(duration);
    }

    /**
     * Validates the entity on the calling thread, then does the network work on AsyncTask's shared
     * pool so the caller never blocks. Every tracking map that holds eventName contributes one
     * URL, so an event listed in three maps produces three requests. Each request is a GET with a
     * 30-second read timeout that follows redirects; the response code is only logged, and any
     * failure is logged before the loop moves on.
     */
    private static void sendTrackingEvent(final String eventName, final InteractiveEntity entity)
    {
        if (entity == null || entity.getTrackingEvents() == null || entity.getTrackingEvents().size() == 0) {
            AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "Invalid trackingEvents!");
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<Map<String, String>> trackingEvents = entity.getTrackingEvents();
                for (int i = 0; i < trackingEvents.size(); i++) {
                    if (trackingEvents.get(i).containsKey(eventName)) {
                        int responseCode = 0;
                        URL url = null;
                        HttpURLConnection urlConnection = null;

                        String trackingUrl = trackingEvents.get(i).get(eventName);

                        // A malformed URL leaves url null, which skips the connection and request
                        // steps for this entry only.
                        try {
                            url = new URL(trackingUrl);
                        } catch (MalformedURLException e) {
                            AdLogger.logFormat(LogLevel.ERRORS, "InteractiveAds", "MalformedURLException",  e.getMessage() );
                        } catch (Exception e) {
                            AdLogger.logFormat(LogLevel.ERRORS, "InteractiveAds", "Exception",  e.getMessage() );
                        }

                        if (url != null) {
                            try {
                                urlConnection = (HttpURLConnection) url.openConnection();
                                urlConnection.setReadTimeout(30000);
                                urlConnection.setInstanceFollowRedirects(true);
                            } catch (IOException e) {
                                AdLogger.logFormat(LogLevel.NETWORK_REQUESTS, "InteractiveAds", "HttpURLConnection IOException::",  e.getMessage() );
                            } catch (Exception e) {
                                AdLogger.log(LogLevel.NETWORK_REQUESTS, "InteractiveAds", "HttpURLConnection Exception::" + e.getMessage());
                            }
                        }

                        if (urlConnection != null) {
                            try {
                                // getResponseCode is the call that actually sends the request; the
                                // finally block disconnects whether or not it succeeds.
                                responseCode = urlConnection.getResponseCode();
                                AdLogger.log(LogLevel.INFORMATIONAL, "InteractiveAds", "Response:" + responseCode + " on:" + trackingUrl);
                            } catch (IOException e) {
                                AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "IOException::response code=" + responseCode + " url:" + trackingUrl  + " error message:"+  e.getMessage());
                            } catch (Exception e) {
                                AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "Exception urlConnection.getResponseCode() ::response code=" + responseCode + " error message:"+ e.getMessage());
                            } finally {
                                urlConnection.disconnect();
                            }
                        }
                    }
                }
            }
        });
    }

    private void playAlert() {
        switch (alertMode) {
            case SOUND:
                MiscUtils.playDefaultRingtone(context);
                break;
            case VIBRATE:
                MiscUtils.vibrate(context, 500);
                break;
            case SOUND_AND_VIBRATE:
                MiscUtils.playDefaultRingtone(context);
                MiscUtils.vibrate(context, 500);
                break;
        }
    }

    /**
     * Uses the ad's index data as the request URL and its delivery type as the load mode. On
     * success, running detectors are stopped first, then detectors for the first returned ad start
     * with this ad's duration; extra ads only produce a log line. Errors, including exceptions
     * thrown while building the request, are only logged, so a failed request leaves current
     * detectors running.
     */
    private void requestServerAds(final AdInfo adInfo) {
        try {
            if (adInfo.getIndex().getIndexData() == null || adInfo.getIndex().getIndexData().isEmpty()) {
                AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "No DirectSelection url for an InteractiveAd !?!?!?!?");
                return;
            }

            AdRequest adRequest = new AdRequest();
            adRequest.requestUrl = adInfo.getIndex().getIndexData();
            adRequest.loadMode = adInfo.getDeliveryType();

            AppExecutors.getInstance().request(adRequest, new AdRequestCallback() {
                @Override
                public void onError(AdError adError) {
                    AdLogger.logFormat(LogLevel.ERRORS, "InteractiveAds", "ObleNoServer response error: ", adError);
                }

                @Override
                public void onSuccess(ArrayList<VastAd> ads) {
                    stopDetectors();

                    if (ads.size() > 0) {
                        VastAd vastAd = ads.get(0);
                        startDetectors(vastAd, adInfo.getDuration());
                    }

                    if (ads.size() > 1)
                        AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "We should receive only one ad for Direct Selection");
                }
            });
        } catch (Exception e) {
            AdLogger.log(LogLevel.ERRORS, "InteractiveAds", e.getMessage());
        }
    }

    /**
     * Appends capability flags, each followed by "&": sdkiad=1 always, call=1 when the device has
     * a phone radio, wrt_ext_storage=1 when external-storage write permission is granted, and
     * pkpass=1 when some activity can view a pass file. For example, a URL ending in "?id=5" on a
     * phone without the storage permission or a pass viewer becomes "?id=5&sdkiad=1&call=1&". A
     * trailing "&" on the input is not doubled.
     */
    public String appendAdParams(String targetUrl) {
        boolean call;
        boolean wrt_ext_storage;
        boolean pkpass;

        String finalUrl = targetUrl;

        if (!finalUrl.endsWith("&"))
            finalUrl += "&";

        finalUrl += "sdkiad=1&";

        //Check call capability
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        call = (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
        if (call)
            finalUrl += "call=1&";

        //Check storage capability
        wrt_ext_storage = (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (wrt_ext_storage)
            finalUrl += "wrt_ext_storage=1&";

        // This intent is never started; it only asks the package manager whether any browsable
        // activity can view the pass-file MIME type.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setDataAndType(Uri.parse("http://0.0.0.0/0.pkpass"), "application/vnd.apple.pkpass");

        //Check pkpass handler
        pkpass = !(intent.resolveActivity(context.getPackageManager()) == null);

        if (pkpass)
            finalUrl += "pkpass=1&";

        return finalUrl;
    }

    /**
     * Client-side ads already carry their VAST data in the config and start detectors at once,
     * while server-side ads are fetched first. Any other delivery type does nothing, even for a
     * valid ad.
     */
    public void handleAd(AdInfo adInfo) {

        if (adInfo.isValid()) {

            if (adInfo.getDeliveryType() == AdDataSource.LoadMode.CLIENT_SIDE) {
                startDetectors(adInfo.getConfig(), adInfo.getDuration());
            } else  if (adInfo.getDeliveryType() == AdDataSource.LoadMode.SERVER_SIDE) {
                requestServerAds(adInfo);
            }

        } else {
            AdLogger.log(LogLevel.INFORMATIONAL, "InteractiveAds", "Not an interactive ad");
        }
    }

    // ActionListener

    //Action completed
    @Override
    public void onActionCompleted(InteractiveAction action) {
        // A notification is shown only when the action's data carries one and the app is in the
        // background; its text, title and bigIconURL entries come from that map, and missing keys
        // pass null.
        Map<String, String> notification = action.getData().getNotification();
        if (notification != null && !AppExecutors.isInForeground() ){
            MiscUtils.showNotification(context, notification.get("text"), notification.get("title"), notification.get("bigIconURL"), notificationId);
        }

        activeActions.remove(action);
    }

    // DetectorListener

    //DetectorListener - detected
    @Override
    public void onDetected(InteractiveDetector detector) {
        playAlert();
        AdLogger.log(LogLevel.INFORMATIONAL, "InteractiveAds", "onDetected: " + detector.getRequest().getMethod().getKind().name());

        // Stopping and dropping only this detector leaves the other detectors running until the
        // timer fires.
        detector.stop();
        pendingDetectors.remove(detector);

        final InteractiveAds interactiveAds = detector.getRequest();

        //fire the detected tracking event
        sendTrackingEvent("detected", interactiveAds.getMethod());

        // Without an action type, the detection only produces the tracking event.
        if (interactiveAds == null || interactiveAds.getActionType() == null)
            return;

        //create the action and execute it
        InteractiveAction action = ActionFactory.create(interactiveAds.getActionType());
        // The listener is attached before execute because actions report events, and may complete,
        // while execute is still running.
        if (action != null) {
            //listen for action  completion
            action.setListener(this);
            action.execute(context);
            activeActions.add(action);
        }
    }

    //DetectorListener - detection fail
    @Override
    public void onDetectionError(InteractiveDetector detector, Error error) {
        //remove the detector from pending because an error was thrown
        detector.stop();
        pendingDetectors.remove(detector);

        //fire the error tracking event
        sendTrackingEvent("error", detector.getRequest().getMethod());
        //based on the method used to detect, we will recover from the error of the detector

        switch (detector.getRequest().getMethod().getKind()) {
            // Only shake detection has a recovery path: a NATIVE detector for the same request
            // replaces the failed one, and because it joins pendingDetectors, the existing stop
            // timer stops it too. Other kinds stay stopped.
            case SHAKE:
                // fall back to a NATIVE shake detector
                InteractiveDetector fallbackDetector = DetectorFactory.create(OblenoConfig.DetectorType.NATIVE, context, detector.getRequest());
                if (fallbackDetector != null) {
                    fallbackDetector.setListener(this);
                    fallbackDetector.start();
                    pendingDetectors.add(fallbackDetector);
                }
                break;
        }
    }

    // ActionListener

    // the ActionListener sends events straight to us, so we consider them as the raw output
    // we have to fire the appropriate url based on the event
    @Override
    public void onActionEvent(String eventName, ActionType actionType) {
        // The action's data serves as the tracking entity, so every URL it lists under eventName
        // is fired, for example all its "started" URLs when a browse intent launches.
        AdLogger.log(LogLevel.INFORMATIONAL, "InteractiveAds", "Received onActionEvent with eventName: " + actionType.getKind().toString() + " action:" + eventName);

        //fire the tracking urls for the event
        sendTrackingEvent(eventName, (InteractiveEntity)actionType);
    }

}
