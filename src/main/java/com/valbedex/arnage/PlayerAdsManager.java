/*
 * Wraps a PlayerAdsManagerCore, built from the IFreewheelPlayer passed to the constructor, inside
 * a transparent FrameLayout. init merges the caller's parameters with mConfig into a new Bundle,
 * adds the core as a child view and then initializes it, so the core only appears on screen once
 * init has run. Ad controls, result queries and listener registration are forwarded to the core.
 */
package com.valbedex.arnage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.valbedex.arnage.common.IPlayerAdsManager;
import com.valbedex.arnage.common.JSResultCallback;
import com.valbedex.arnage.common.Listener.AbstractFreewheelPlayerEventListener;
import com.valbedex.arnage.common.Listener.VpaidEventListener;
import com.valbedex.arnage.common.PlayerAdsManager.IFreewheelPlayer;
import com.valbedex.arnage.core.PlayerAdsManagerCore;

/**
 * PlayerAdsManager manages playback of Linear Ads for a given player.
 */
public class PlayerAdsManager extends FrameLayout implements IPlayerAdsManager {
	private static final String TAG = "Arnage.PlayerAdsManager";

    // the core implementation:
    private IPlayerAdsManager mProxy;

	private Activity mActivity;
	private Bundle mParameters;
	private Bundle mConfig;

	/**
	 * Kept only so that getFrewheelPlayer can hand back the same player the core was built with.
	 */
	private IFreewheelPlayer mFreewheelPlayer;

    private boolean mInitialized = false;

    /**
     * Creates an instance of the class.
     * @param context Application context used for accessing resources, etc.
     * @param player The <code>IFreeWheelPlayer</code> implementation used for playing and tracking events in player.
     */
    public PlayerAdsManager(Context context, IFreewheelPlayer player) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		mFreewheelPlayer = player;
        mProxy = new PlayerAdsManagerCore(context, player);
    }
 
    /**
     * Meant to be called once: a second call would add the same core view again, which Android
     * rejects because that view already has a parent.
     */
    public void init(Activity activity, Bundle parameters) {

        // keep a reference on the activity
        mActivity = activity;
        mParameters = parameters;
        Bundle mixedParameters = new Bundle();

        if(mProxy != null) {
            if(mParameters != null) {
                mixedParameters.putAll(mParameters);
            }

            if(mConfig != null) {
                // mConfig entries are added after the caller's, so the mConfig value wins for a
                // shared key; for example, a caller value k=false and an mConfig value k=true give
                // k=true.
                mixedParameters.putAll(mConfig);
            }

            addView((View) mProxy);

            mProxy.init(mActivity, mixedParameters);
        }
    }

	private void onFatalError(Throwable e) {

	}

    public boolean onDestroy() {

        // The cast holds because mProxy is assigned only in the constructor, and always with a
        // PlayerAdsManagerCore.
        return ((PlayerAdsManagerCore) mProxy).onDestroy();
    }


    public boolean onBackPressed() {

        // The core has no back handling of its own, so the press is left to the activity.
        return false;
    }

    public void dispose() {
        mProxy.dispose();
    }

    public IFreewheelPlayer getFrewheelPlayer() {
        return mFreewheelPlayer;
    }

    /**
     * Registration goes to the core's internal methods; the internal* overrides on this class have
     * empty bodies, so a listener passed to them directly is not registered anywhere.
     */
    public void addVpaidEventListener(VpaidEventListener listener) {
        if(mProxy != null) {
            mProxy.internalAddVpaidEventListener(listener);
        }
    }

    public void removeVpaidEventListener(VpaidEventListener listener) {
        if(mProxy != null) {
           mProxy.internalRemoveVpaidEventListener(listener);
        }
    }

    public void addIFreewheePlayerEventListener(AbstractFreewheelPlayerEventListener listener) {
        if(mProxy != null) {
           mProxy.internalAddIFreewheePlayerEventListener(listener);
        }
    }

    public void removeIFreewheePlayerEventListener(AbstractFreewheelPlayerEventListener listener) {
        if(mProxy != null) {
           mProxy.internalRemoveIFreewheePlayerEventListener(listener);
        }
    }

    @Override
    public void internalAddVpaidEventListener(Object listener) {

    }

    @Override
    public void internalRemoveVpaidEventListener(Object listener) {

    }

    @Override
    public void internalAddIFreewheePlayerEventListener(Object listener) {

    }

    @Override
    public void internalRemoveIFreewheePlayerEventListener(Object listener) {

    }

    @Override
    public void pauseAd() {
        if(mProxy != null) {
            mProxy.pauseAd();
        }

    }

    @Override
    public void resumeAd() {
        if(mProxy != null) {
            mProxy.resumeAd();
        }
    }

   @Override
    public void stopAd() {
        if(mProxy != null) {
            mProxy.stopAd();
        }
    }

    @Override
    public void skipAd() {
        if(mProxy != null) {
            mProxy.skipAd();
        }
    }

    @Override
    public void isAdRunning(JSResultCallback callback) {
        if(mProxy != null) {
            mProxy.isAdRunning(callback);
        }
    }

   @Override
    public void isAdSkippable(JSResultCallback callback) {
        if(mProxy != null) {
            mProxy.isAdSkippable(callback);
        }
    }

}
