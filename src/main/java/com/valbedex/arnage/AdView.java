package com.valbedex.arnage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valbedex.arnage.common.IAdView;
import com.valbedex.arnage.common.IAdViewCore;
import com.valbedex.arnage.common.ProgressView;
import com.valbedex.arnage.common.Util;
import com.valbedex.arnage.core.AdViewCore;

import org.xmlpull.v1.XmlPullParser;

/**
 * FrameLayout wrapper around an AdViewCore proxy. A progress view fills the frame until the core
 * reports ready, and every ad and activity call is forwarded to the proxy.
 */
public class AdView extends FrameLayout implements IAdView{
    private static final String TAG = "Arnage.AdView";

    // the core implementation:
	private IAdViewCore mProxy;
	private ProgressView mProgressView;
	private Activity mActivity;
	private Bundle mParameters;
	private Bundle mConfig;

    private OnErrorListener mErrorListener = null;
    private OnReadyListener mReadyListener = null;
    private OnCompleteListener mCompleteListener = null;
    private OnMessageListener mMessageListener = null;
    private OnLoadedListener mLoadedListener = null;

    private boolean mInitialized = false;
	
	public AdView(Context context, AttributeSet attr) {
		super(context, attr);

        // load properties if any
        if(attr instanceof XmlPullParser) {
            // Attributes arrive as an XmlPullParser when the view is inflated from XML. Either way
            // they end up in mConfig, whose keys later override the init parameters.
            mConfig = Util.getConfig((XmlPullParser) attr);
        }
        else {
            mConfig = Util.getConfig(attr);
        }

		initAdView();
		 
		mProxy = new AdViewCore(context);
	}
	
	/**
	 * Built in code, so there are no attributes and mConfig stays null; init then uses only the
	 * caller's parameters.
	 */
	public AdView(Context context) {
		super(context);
		initAdView();
		
		mProxy = new AdViewCore(context);
	}
	
	/**
	 * The progress view stays until the ready wrapper calls removeAllViews and puts the core view
	 * in its place.
	 */
	protected void initAdView() {

		// initialize members
		mProgressView = new ProgressView(getContext());

		// initialize the view
		addView(mProgressView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Both constructors set mProxy, so the listener is forwarded at once. A null listener is
	 * passed through as is.
	 */
	public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;

        if (mProxy != null) {
            mProxy.setOnErrorListener(mErrorListener);
        }
	}

    public void setOnLoadedListener(OnLoadedListener listener) {
        mLoadedListener = listener;
        if (mProxy != null) {
            mProxy.setOnLoadedListener(mLoadedListener);
        }
    }

	public void setOnReadyListener(OnReadyListener listener){
        mReadyListener = listener;

        if (mProxy != null) {
            final FrameLayout frame = this;
            // The proxy gets a wrapper rather than the caller's listener. Even with a null
            // listener, the wrapper still swaps the progress view for the core view on ready.
            mProxy.setOnReadyListener(new OnReadyListener(){
                @Override
                public void onReady() {
                    View view = (View)mProxy;

                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    view.setLayoutParams(params);
                    // This also detaches the proxy that init added, so addView does not fail on a
                    // view that already has a parent.
                    frame.removeAllViews();
                    frame.addView(view);

                    if(mReadyListener != null) {
                        mReadyListener.onReady();
                    }
                }
            });
        }
	}

    public void setOnCompleteListener(OnCompleteListener listener) {
        mCompleteListener = listener;
        if (mProxy != null) {
            mProxy.setOnCompleteListener(mCompleteListener);
        }
    }

    public void setOnMessageListener(OnMessageListener listener){
        mMessageListener = listener;
        if (mProxy != null) {
            mProxy.setOnMessageListener(mMessageListener);
        }
    }

    /**
     * If no error listener is set, the error is dropped.
     */
    private void onFatalError(int code, String msg) {
        if(mErrorListener != null) {
            mErrorListener.onError(code, msg);
        }
    }
    public void init(Activity activity) {
        init(activity,null);
    }

	/**
	 * Merges parameters and then mConfig, so XML attributes win on equal keys. Example: parameters
	 * autoPlay=false and XML autoPlay=true gives true. With no proxy, nothing is stored and
	 * nothing happens.
	 */
	public void init(Activity activity, Bundle parameters) {

        if (mProxy != null) { // no exception when proxy is null

            // keep a reference on the activity
            mActivity = activity;
            mParameters = parameters;
            Bundle mixedParameters = new Bundle();

            if(mParameters != null) {
                mixedParameters.putAll(mParameters);
            }

            if(mConfig != null) {
                mixedParameters.putAll(mConfig);
            }

            // addView throws if the proxy already has a parent, so init must run only once, before
            // ready.
            addView((View) mProxy);

            mProxy.init(mActivity, mixedParameters);
        }
	}

	public void startAd() {
        if (mProxy != null) { // no exception when proxy is null
            mProxy.startAd();
        }
	}

	public void stopAd() {
        if (mProxy != null) { // no exception when proxy is null
            mProxy.stopAd();
        }
	}

	public void pauseAd() {
        if (mProxy != null) { // no exception when proxy is null
            mProxy.pauseAd();
        }
	}

	public void resumeAd() {
        if (mProxy != null) { // no exception when proxy is null
            mProxy.resumeAd();
        }
	}

	public void skipAd() {
        if (mProxy != null) { // no exception when proxy is null
            mProxy.skipAd();
        }
	}

	public void expandAd() {
        if (mProxy != null) { // no exception when proxy is null
            mProxy.expandAd();
        }
	}

	public void collapseAd() {
        if (mProxy != null) { // no exception when proxy is null
            mProxy.collapseAd();
        }
	}

	/**
	 * With no proxy, the ad is reported as linear and not expanded.
	 */
	public boolean adLinear() {
		return mProxy != null ? mProxy.adLinear() : true;
	}

	public boolean adExpanded() {
		return mProxy != null ? mProxy.adExpanded() : false;
	}

    /**
     * Calls onDestroy() on the internal view.
     * It is recommended to call onDestroy() within the Android activity onDestroy() method.
     * @see Activity#onDestroy()
     */
	public boolean onDestroy() {
		// Requires mProxy, which both constructors set.
		return mProxy.onDestroy();
	}
	
    /**
     * Calls onBackPressed() on the internal view.
     * It is recommended to call this method in the activity onBackPressed() method.
     * @see Activity#onBackPressed()
     */
	public boolean onBackPressed() {
		return mProxy.onBackPressed();
	}

    /**
     * Calls onActivityResult_2() on the internal view.
     * @see Activity#onActivityResult(int, int, Intent)
     */
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		// With no proxy, these activity hooks return true.
		return mProxy != null ? mProxy.onActivityResult_2(requestCode, resultCode, data) : true;
	}
	
    /**
     * Calls onCreateOptionsMenu() on the internal view.
     * It is recommended to call onCreateOptionsMenu() within the Android activity onCreateOptionsMenu() method.
     * @see Activity#onCreateOptionsMenu(Menu)
     */
	public boolean onCreateOptionsMenu(Menu menu) {
		return mProxy != null ? mProxy.onCreateOptionsMenu(menu) : true;
	}
	
    /**
     * Calls onNewIntent() on the internal view.
     * It is recommended to call onNewIntent() within the Android activity onNewIntent() method.
     * @see Activity#onNewIntent(Intent)
     */
	public boolean onNewIntent(Intent intent) {
		return mProxy != null ? mProxy.onNewIntent(intent) : true;
	}
	
    /**
     * Calls onOptionsItemSelected() on the internal view.
     * It is recommended to call onOptionsItemSelected() within the Android activity onOptionsItemSelected() method.
     * @see Activity#onOptionsItemSelected(MenuItem)
     */
	public boolean onOptionsItemSelected(MenuItem item) {
		return mProxy != null ? mProxy.onOptionsItemSelected(item) : true;
	}
	
    /**
     * Calls pause on the internal view.
     * It is recommended to call this method within the Android activity onPause() method.
     * @see Activity#onPause()
     */
	public boolean onPause() {
		return mProxy != null ? mProxy.onPause() : true;
	}
	
    /**
     * Calls onPrepareOptionsMenu() on the internal view.
     * It is recommended to call onPrepareOptionsMenu() within the Android activity onPrepareOptionsMenu() method.
     * @see Activity#onPrepareOptionsMenu(Menu)
     */
	public boolean onPrepareOptionsMenu(Menu menu) {
		return mProxy != null ? mProxy.onPrepareOptionsMenu(menu) : true;
	}
	
    /**
     * Calls resume on the internal view.
     * It is recommended to call this method within the Android activity onResume() method.
     * @see Activity#onResume()
     */
	public boolean onResume() {
		return mProxy != null ? mProxy.onResume() : true;
	}
}
