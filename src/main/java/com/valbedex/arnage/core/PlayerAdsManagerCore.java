/*
 * A StickyView of type player-ads-manager that links a native video player to the ad script
 * running in its web view. Player events reach the script through
 * FreewheelPlayerEventListenerToJS, which calls dispatchFromNative with the event name. Ad
 * commands such as pause, resume, skip and stop, and queries such as isAdRunning, go out as
 * JavaScript statements. Messages from the script arrive in onAdMessage and onStateMessage, which
 * switch player controls, the spinner and the web view's visibility, and pass VPAID events to the
 * registered listeners. init must follow construction: it adds the spinner, disables the player
 * controls, then has the superclass create the web view.
 */
package com.valbedex.arnage.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.valbedex.arnage.common.IPlayerAdsManager;
import com.valbedex.arnage.common.JSResultCallback;
import com.valbedex.arnage.common.Listener.AbstractFreewheelPlayerEventListener;
import com.valbedex.arnage.common.Listener.VpaidEventListener;
import com.valbedex.arnage.common.PlayerAdsManager.IFreewheelPlayer;
import com.valbedex.arnage.common.ProgressView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;

public class PlayerAdsManagerCore extends StickyView implements IPlayerAdsManager {

    /**
     * Must be non-null before init or any of the player listener methods run; the constructor
     * leaves it null when given null.
     */
    protected IFreewheelPlayer mFreewheelPlayer;
    /**
     * Progress view (spinner)
     */
    private ProgressView mProgressView;

    /**
     * Listeners told of VPAID events by fireVpaidEventListener; when a player was given, the
     * internal visibility listener is the first entry.
     */
    protected Collection<VpaidEventListener> vpaidEventListeners = new ArrayList<VpaidEventListener>();

    public PlayerAdsManagerCore(Context context, IFreewheelPlayer freewheelPlayer) {

        super(context, "player-ads-manager");
        // Transparent, so only the spinner and the web view content are drawn.
        setBackgroundColor(0);

        setFreewheelPlayer(freewheelPlayer);
    }

    public void addIFreewheePlayerEventListener(AbstractFreewheelPlayerEventListener aPlayerEventListener) {
        mFreewheelPlayer.addIFreewheelPlayerEventListener(aPlayerEventListener);
    }

    public void addVpaidEventListener(VpaidEventListener aVpaidEventListener) {
        vpaidEventListeners.add(aVpaidEventListener);
    }

    public void dispose() {
        // Destroys the web view made in init; needs init to have run first, since appView is null
        // before then.
        appView.destroy();
    }

    protected void fireVpaidEventListener(String aMessage) {
        // Each listener gets the event name with a null payload, and its own dispatch decides what
        // that name triggers.
        for (Iterator<VpaidEventListener> iterator = vpaidEventListeners.iterator(); iterator.hasNext(); ) {
            VpaidEventListener listener = (VpaidEventListener) iterator.next();
            listener.dispatch(aMessage, null);
        }
    }

    public IFreewheelPlayer getFrewheelPlayer() {
        return mFreewheelPlayer;
    }

    @Override
    public void init(Activity activity, Bundle config) {
        // Added before the web view, which super.init stacks on top; the web view is then hidden
        // so the spinner shows.
        mProgressView = new ProgressView(getContext());
        this.addView(mProgressView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Disable player controls while the ad loads
        mFreewheelPlayer.disableControls();

        // On the first call this builds the web view and runs onInitAppView; once the script has
        // sent State.init, it restarts the script with this config instead.
        super.init(activity, config);

        // Stays hidden until the internal VPAID listener's adStarted makes it visible.
        appView.getView().setVisibility(View.INVISIBLE);
    }

    // Internal methods

    public void internalAddIFreewheePlayerEventListener(Object anObject) {
        // These Object-typed variants cast their argument, so passing any other type throws
        // ClassCastException.
        addIFreewheePlayerEventListener((AbstractFreewheelPlayerEventListener)anObject);
    }

    public void internalAddVpaidEventListener(Object anObject) {
        addVpaidEventListener((VpaidEventListener)anObject);
    }

    public void internalRemoveIFreewheePlayerEventListener(Object anObject) {
        removeIFreewheePlayerEventListener((AbstractFreewheelPlayerEventListener)anObject);
    }

    public void internalRemoveVpaidEventListener(Object anObject) {
        removeVpaidEventListener((VpaidEventListener)anObject);
    }

    public void isAdRunning(JSResultCallback aCallBack) {
        // The answer reaches aCallBack later, through StickyView's Callback message path, as a
        // one-element JSONArray holding the result as a string.
        sendJavascript("com.valbedex.mobile.component.isAdPlaying();", aCallBack);
    }

    public void isAdSkippable(JSResultCallback aCallBack) {
        sendJavascript("com.valbedex.mobile.component.isAdSkippable();", aCallBack);
    }

    protected void onAdMessage(String strEvent, JSONArray args) throws Exception {
        // loadSucceeded hides the spinner if it still exists and re-enables controls; loadFailed
        // re-enables controls but leaves the spinner alone.
        if (strEvent.equals("loadSucceeded")) {
            if (mProgressView != null) {
                mProgressView.setVisibility(View.INVISIBLE);
            }
            mFreewheelPlayer.enableControls();
        } else if (strEvent.equals("loadFailed")) {
            mFreewheelPlayer.enableControls();
        } else if (args.getString(0) != null && args.getString(0).equals("PlayerAdsManager:VpaidEvent")){
            fireVpaidEventListener(strEvent);
        }
    }

    void onError(String msg, int code) {

    }

    protected void onInitAppView() {
        // Runs before the web view is attached, handing the player the activity and exposing it to
        // the page as IFreewheelPlayerBridge.
        mFreewheelPlayer.setUIActivity(mActivity);
        appView.addJavascriptInterface(mFreewheelPlayer, "IFreewheelPlayerBridge");
    }

    public void onStateMessage(String stage, JSONArray args) throws Exception {
        Log.d("STATE_MESSAGE", stage);
        if (stage.equals("performClick")) {
            // Forwards a click made in the page to this view's own click handling.
            performClick();
        } else if (stage.equals("init")) {

        } else if (stage.equals("error")) {
            String msg;
            try {
                // Takes the first argument as the message, or ??? when there is none; if reading
                // it throws, the text of the whole array is used.
                if (args.length() >= 1)
                    msg = args.getString(0);
                else
                    msg = "???";
            } catch (Exception e) {
                msg = args.toString();
            }
            // Code -2 marks script errors, apart from the -1 that StickyView uses for startup and
            // page load failures.
            setFatalError("Script error. ('" + msg + "')", -2);
        } else if (stage.equals("loading")) {
            // Loading removes the spinner for good; the null check makes repeated loading messages
            // harmless, and loadSucceeded then has nothing to hide.
            if (mProgressView != null) {
                this.removeView(mProgressView);
                mProgressView = null;
            }
        } else if (stage.equals("visibility")) {
            // Only hides the web view; true leaves it as it is, so showing it is left to the
            // adStarted handler.
            if (!args.getBoolean(0)) {
                appView.getView().setVisibility(View.INVISIBLE);
            }
        } else if (stage.equals("transparency")) {
            appView.setTransparency(args.getBoolean(0));
        }
    }

    public void pauseAd() {
        sendJavascript("com.valbedex.mobile.component.pauseAd();");
    }

    public void removeIFreewheePlayerEventListener(AbstractFreewheelPlayerEventListener aPlayerEventListener) {
        mFreewheelPlayer.removeIFreewheelPlayerEventListener(aPlayerEventListener);
    }

    public void removeVpaidEventListener(VpaidEventListener aVpaidEventListener) {
        vpaidEventListeners.remove(aVpaidEventListener);
    }

    public void resumeAd() {
        sendJavascript("com.valbedex.mobile.component.resumeAd();");
    }

    protected void setFreewheelPlayer(IFreewheelPlayer theFreewheelPlayer) {
        if (theFreewheelPlayer == null) {
            return;
        }
        mFreewheelPlayer = theFreewheelPlayer;
        // Attaches the bridge that forwards player events to the script, then the internal
        // listener that shows and hides the web view; a null player skips both.
        mFreewheelPlayer.addIFreewheelPlayerEventListener(new FreewheelPlayerEventListenerToJS(this));
        addVpaidEventListener(new VpaidEventListenerInternal(this));
    }

    public void skipAd() {
        sendJavascript("com.valbedex.mobile.component.skipAd();");
    }

    public void stopAd() {
        sendJavascript("com.valbedex.mobile.component.stopAd();");
    }

    /**
     * Shows the web view with a transparent background when an ad starts, and hides it when the ad
     * slot completes.
     */
    private class VpaidEventListenerInternal extends VpaidEventListener {

        private PlayerAdsManagerCore _playerAdsManager;

        VpaidEventListenerInternal(PlayerAdsManagerCore aPlayerAdsManager) {
            _playerAdsManager = aPlayerAdsManager;
        }

        @Override
        protected void adSlotComplete(Object anObject) {
            _playerAdsManager.appView.getView().setVisibility(View.INVISIBLE);
        }

        @Override
        protected void adStarted(Object anObject) {
            _playerAdsManager.appView.getView().setVisibility(View.VISIBLE);
            appView.getView().setBackgroundColor(0);
        }

    }

    /**
     * Each player event becomes a dispatchFromNative call carrying its name; statements sent
     * before the script has started wait in StickyView's queue.
     */
    private class FreewheelPlayerEventListenerToJS extends AbstractFreewheelPlayerEventListener {

        private StickyView _jsContext;

        FreewheelPlayerEventListenerToJS(StickyView aJSContext) {
            _jsContext = aJSContext;
        }

        @Override
        protected void closed(Object anObject) {
            _jsContext.sendJavascript("com.valbedex.mobile.component.dispatchFromNative(\"closed\");");
        }

        @Override
        protected void created(Object anObject) {
            _jsContext.sendJavascript("com.valbedex.mobile.component.dispatchFromNative(\"created\");");
        }

        @Override
        protected void ended(Object anObject) {
            _jsContext.sendJavascript("com.valbedex.mobile.component.dispatchFromNative(\"ended\");");
        }

        @Override
        protected void error(Object anObject) {
            _jsContext.sendJavascript("com.valbedex.mobile.component.dispatchFromNative(\"error\");");
        }

        @Override
        protected void loaded(Object anObject) {
            _jsContext.sendJavascript("com.valbedex.mobile.component.dispatchFromNative(\"loaded\");");
        }

        @Override
        protected void paused(Object anObject) {
            _jsContext.sendJavascript("com.valbedex.mobile.component.dispatchFromNative(\"paused\");");
        }

        @Override
        protected void playing(Object anObject) {
            _jsContext.sendJavascript("com.valbedex.mobile.component.dispatchFromNative(\"playing\");");
        }

    }

}
