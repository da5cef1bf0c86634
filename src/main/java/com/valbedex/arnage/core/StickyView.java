/*
 * Base layout that hosts the web view running the ad script and carries messages both ways.
 * Outgoing JavaScript is queued until the script reports arnageStarted and is then sent on the UI
 * thread; calls that need an answer get a numeric id and the answer returns as a Callback message.
 * Incoming messages pass through onMessage, which handles page load errors and callback results
 * and hands State and Ad messages to the subclass on the UI thread. init must run first to create
 * the web view, and once the script sends State.init, startArnage is called with the type and
 * config. After setFatalError, State and Ad messages are dropped.
 */
package com.valbedex.arnage.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.valbedex.arnage.common.JSResultCallback;
import com.valbedex.arnage.webview.StickyWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class StickyView extends RelativeLayout implements StickyWebView.AdStateMessageListener {
    static final public String STICKY_EXTRA_VIDEOURL = "videoURL";
    static final public String STICKY_EXTRA_PROTOCOL = "protocol";
    static final public String STICKY_EXTRA_REMAINING_MSG = "remainingAdTime";
    static final public String STICKY_EXTRA_ZONEID = "environment/zoneId";
    static final public String STICKY_EXTRA_PREROLL = "ads/zones/preroll";
    static final public String STICKY_EXTRA_POSTROLL = "ads/zones/postroll";
    static final public String STICKY_EXTRA_MIDROLL = "ads/zones/midroll";
    static final public String STICKY_EXTRA_MIDROLL_DELAY = "ads/midrollDelay";
    private static final String TAG = "Arnage.StickyView";
    private static final int ACTIVITY_STARTING = 0;
    private static final int ACTIVITY_PAUSE = 1;
    private static final int ACTIVITY_RUNNING = 2;
    private static final int ACTIVITY_EXITING = 3;
    protected Activity mActivity;
    protected boolean keepRunning;
    protected String mType;
    /**
     * mInitialized makes init build the web view once; mNativeReady is set by State.init;
     * mArnageReady by State.arnageStarted, and it gates sendJavascript.
     */
    protected boolean mNativeReady, mArnageReady, mInitialized;
    protected Bundle mConfig;
    protected StickyWebView appView;
    /**
     * Non-null once setFatalError has run, which makes onCustomMessage ignore every State and Ad
     * message; init clears it.
     */
    protected String mLastError;
    protected int mErrorCode;
    private int activityState;
    /**
     * Statements waiting for the script; the list is also the lock over mArnageReady, so a
     * statement is either queued or sent, never lost between the check and the flush.
     */
    private List<String> mJSCallPending;
    /**
     * Result callbacks keyed by the decimal id sent with their statement; each entry is removed
     * when its Callback message arrives.
     */
    private Map<String, JSResultCallback> gJSCallbacks;
    private int gJSCallbackId;


    public StickyView(Context context, String type) {
        super(context);
        activityState = ACTIVITY_STARTING;
        keepRunning = true;
        mNativeReady = false;
        mArnageReady = false;
        mInitialized = false;
        mLastError = null;
        mErrorCode = -1;
        mJSCallPending = new ArrayList<String>();
        gJSCallbacks = new ConcurrentHashMap<String, JSResultCallback>();
        gJSCallbackId = 0;
        mType = type;
    }

    private void onArnageReady() {
        // The flag is set and the queue drained under the same lock sendJavascript uses, so
        // nothing added after the flag flips stays queued; statements go out in the order queued.
        synchronized (mJSCallPending) {
            mArnageReady = true;
            for (String statement : mJSCallPending)
                appView.sendJavascript(statement);
            mJSCallPending.clear();
        }
    }

    public void clearCache() {
        if (appView != null)
            appView.clearCache(true);
    }

    public void clearHistory() {
        if (appView != null)
            appView.clearHistory();
    }

    public void init(Activity activity, Bundle config) {
        mConfig = config;
        mActivity = activity;
        mLastError = null;
        mErrorCode = -1;

        try {
            // Before State.init only the first call builds the web view and later calls do
            // nothing; after it, each call restarts the script with the new config.
            if (!this.mNativeReady) {
                if (!this.mInitialized) {
                    this.mInitialized = true;

                    // onInitAppView runs before the message listener is set and the view is
                    // attached, so subclasses can register page bridges first.
                    appView = (new ActivityManager(activity)).createWebView();
                    onInitAppView();

                    appView.setAdStateMessageListener(this);
                    appView.getView().setVisibility(View.VISIBLE);

                    this.addView(appView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            } else {
                appView.startArnage(mType, mConfig);
            }
        } catch (Exception e) {
            Log.w(TAG, "Initialization failed.", e);
            // Any startup failure becomes fatal with code -1, and onError then runs on the UI
            // thread.
            setFatalError("Initialization failed.", -1);
        }
    }

    public boolean isArnageReady() {
        return mArnageReady;
    }

    public void loadUrl(String url) {
        if (appView != null)
            appView.loadUrlNow(url);
    }

    /**
     * Deprecated; only logs and returns true.
     */
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent intent) {
        Log.i("ARNAGE-CORE", "onActivityResult is deprecated on arnage core");
        return true;
    }

    abstract void onAdMessage(String strEvent, JSONArray args) throws Exception;

    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i("ARNAGE-CORE", "onCreateOptionsMenu is deprecated on arnage core");
        return true;
    }

    final protected void onCustomMessage(String aStringEvent, Object anObject) {
        // Names take the form Prefix.name: State runs onStateMessage and Ad runs onAdMessage, each
        // on the UI thread with a JSONArray payload; other prefixes fall through to the init
        // check.
        if (mLastError != null)
            return;

        String state = null;
        if (aStringEvent.startsWith("State")) {
            // State.arnageStarted gives arnageStarted; a name with no dot keeps the whole string,
            // since indexOf returns -1 and substring starts at 0.
            state = aStringEvent.substring(aStringEvent.indexOf('.') + 1);
            final JSONArray args = (JSONArray) anObject;
            final String fState = state;
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (appView != null) {
                        try {
                            onStateMessage(fState, args);
                        } catch (Throwable e) {
                            Log.e(TAG, "State update failed. ('" + fState + "')", e);
                        }
                        // The queue is flushed only after the subclass has handled the state, and
                        // only when the web view exists.
                        if ("arnageStarted".equals(fState))
                            onArnageReady();
                    }
                }
            });
        } else if (aStringEvent.startsWith("Ad")) {
            final String strEvent = aStringEvent.substring(aStringEvent.indexOf('.') + 1);
            final JSONArray args = (JSONArray) anObject;
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (appView != null) {
                        try {
                            onAdMessage(strEvent, args);
                        } catch (Throwable e) {
                            Log.e(TAG, "Ad event failed. ('" + strEvent + "')", e);
                        }
                    }
                }
            });
        }
        // state is set only on the State branch, so this matches State.init alone; startArnage is
        // posted after the state handler, so it runs after it.
        if ("init".equals(state)) {
            this.mNativeReady = true;
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (appView != null) {
                        try {
                            appView.startArnage(mType, mConfig);
                        } catch (Throwable e) {
                            Log.e(TAG, "startArnage failed.", e);
                        }
                    }
                }
            });
        }
    }

    public boolean onDestroy() {
        if (appView != null)
            appView.destroy();
        return true;
    }

    abstract void onError(String msg, int code);

    protected void onInitAppView() {
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.i("ARNAGE-CORE", "onKeyUp is deprecated on arnage core");
        return true;
    }

    public final Object onMessage(String aStringEvent, Object anObject) {
        Log.v(TAG, String.format("onMessage(%s,%s)", aStringEvent, anObject != null ? anObject.toString() : "null"));
        if ("onReceivedError".equals(aStringEvent)) {
            // The payload is a JSONObject with errorCode, description and url; a missing key is
            // printed and the error is otherwise ignored.
            JSONObject args = (JSONObject) anObject;
            try {
                onReceivedError(args.getInt("errorCode"), args.getString("description"), args.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (aStringEvent.startsWith("Callback.")) {
            // Strips the nine-character Callback. prefix, so Callback.7 gives the id 7.
            final String id = aStringEvent.substring(9);
            if (!gJSCallbacks.containsKey(id)) {
                Log.w(TAG, "Unknown js callback. ('" + id + "')");
            } else {
                JSResultCallback callback = gJSCallbacks.get(id);
                // Removed before it is called, so each callback fires at most once and a repeated
                // id is logged as unknown.
                gJSCallbacks.remove(id);
                if (callback == null)
                    Log.w(TAG, "Unexpected js callback. ('" + id + "')");
                else
                    callback.onResult((JSONArray) anObject);
            }
        } else
            onCustomMessage(aStringEvent, anObject);
        return null;
    }

    public boolean onNewIntent(Intent intent) {
        Log.i("ARNAGE-CORE", "onNewIntent is deprecated on arnage core");
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("ARNAGE-CORE", "onOptionsItemSelected is deprecated on arnage core");
        return true;
    }

    /**
     * Pauses the web view, if there is one.
     */
    public boolean onPause() {
        boolean result = false;
        if (appView != null) {
            appView.onPause();
            result = true;
        }
        return result;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.i("ARNAGE-CORE", "onPrepareOptionsMenu is deprecated on arnage core");
        return true;
    }

    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // A page load error is fatal with code -1, so later State and Ad messages are dropped.
        setFatalError(String.format("onReceivedError(errorCode:%d,description:%s,failingUrl:%s)", errorCode, description, failingUrl), -1);

    }

    /**
     * Resumes the web view, if there is one.
     */
    public boolean onResume() {
        boolean result = false;
        if (appView != null) {
            appView.onResume();
            result = true;
        }
        return result;
    }

    abstract void onStateMessage(String state, JSONArray args) throws Exception;

    public void postMessage(String aStringEvent, Object anObject) {
        if (appView != null)
            appView.postMessage(aStringEvent, anObject);
    }

    protected void release() {
        // getHandler returns null while the view is detached from a window, and then nothing is
        // posted.
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        postMessage("onArnageRelease", null);
                    } catch (Throwable e) {
                        Log.e(TAG, "release failed.", e);
                    }
                }
            });
        }
    }

    public void sendJavascript(final String statement) {
        synchronized (mJSCallPending) {
            // Once ready, the statement is posted to the UI thread; before that it joins the queue
            // that onArnageReady flushes. mActivity must already be set by init.
            if (mArnageReady) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        appView.sendJavascript(statement);
                    }
                });
            } else {
                mJSCallPending.add(statement);
            }
        }
    }

    public void sendJavascript(String statement, JSResultCallback callback) {
        // Ids count up from 0, so the first call uses 0; the statement runs inside setTimeout and
        // its value goes back through NativeInterface.exec under that id to reach onMessage.
        final String id = String.format("%d", gJSCallbackId++);
        gJSCallbacks.put(id, callback);
        sendJavascript(String.format("setTimeout(function() { try { var result = %s; NativeInterface.exec('Ad','%s','Callback',JSON.stringify([String(result)])); } catch(err) { catchError(err); } },0)", statement, id, id));
    }

    public void setFatalError(String msg, int code) {
        Log.d("Arnage.StickyView", "fatal error : " + msg);
        // Stored before the UI post, so onCustomMessage starts dropping messages at once; the
        // script is then told through onArnageError, and after it the subclass through onError.
        mLastError = msg;
        mErrorCode = code;

        Activity activity = mActivity;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    postMessage("onArnageError", null);
                    onError(mLastError, mErrorCode);
                } catch (Throwable e) {
                    Log.e(TAG, "setError failed.", e);
                }
            }
        });
    }
}
