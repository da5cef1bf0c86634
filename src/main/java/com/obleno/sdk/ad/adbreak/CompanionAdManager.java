package com.obleno.sdk.ad.adbreak;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.obleno.sdk.OblenoConfig;
import com.obleno.sdk.AppExecutors;
import com.obleno.sdk.ad.AdInfo;
import com.obleno.sdk.companionView.OblenoCompanionView;
import com.obleno.sdk.companionView.CompanionConfig;
import com.obleno.sdk.identity.ForegroundTracker;
import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CompanionAdManager implements ForegroundTracker.ForegroundListener {
	// companion refresh interval
	public static int refreshIntervalMs = OblenoConfig.getInstance().getCompanionRefreshInterval();

	private final String logTag = getClass().getSimpleName();
	private ArrayList<WeakReference<OblenoCompanionView>> views = new ArrayList<WeakReference<OblenoCompanionView>>();
	private CompanionConfig config = new CompanionConfig();
	/**
	 * 30000 ms means one refresh every 30 s.
	 */
	private int refreshPeriodMs = 30000; // period of the refresh timer in milliseconds

	private Timer refreshTimer;

	// used to postpone the refreshing
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			startRefreshTimer();
		}
	};

	/**
	 * Registering lets onResumed refresh the live views.
	 */
	public CompanionAdManager() {
		ForegroundTracker.getInstance().addListener(this);
	}

	private void refreshAllViews(AdInfo adInfo) {
		removeDeadViews();
		for (WeakReference<OblenoCompanionView> wref : views) {
			renderInto(adInfo, wref.get());
		}
	}

	private String buildRequestUrl(AdInfo adInfo) {
		String requestUrl = null;

		String baseUrl = getBaseUrl();
		if (baseUrl != null && adInfo != null) {
			String context = adInfo.getContext();
			// The ad's own zone id wins; otherwise the companion config's zoneId is used.
			String zoneId = (adInfo.getZoneId() != null && adInfo.getZoneId().length() > 0) ? adInfo.getZoneId() : getZoneId();
			requestUrl = baseUrl + "?";

			// Without a context no request URL is built, and renderInto then uses the refresh URL
			// instead.
			if (context != null && context.length() > 0) {
				if(AppExecutors.getListenerId() != null && AppExecutors.getListenerId().length() > 0){
					requestUrl += "aw_0_awz.listenerid=" + AppExecutors.getListenerId() +"&";
				}

				// Without a zone id the URL is still returned, holding only the base and any
				// listener id.
				if (zoneId != null && zoneId.length() > 0) {
					// cb is epoch seconds plus a random 0-999, e.g. 1000 s plus 42 gives cb=1042.
					requestUrl += "zoneId=" + zoneId + "&context=" + Uri.encode(context);
					// add a cache-busting parameter
					requestUrl += "&cb=" + (System.currentTimeMillis() / 1000 + new Random().nextInt(1000));
				} else {
					AdLogger.log(LogLevel.INFORMATIONAL, "CompanionAdManager", "!!!!! Not OK! Invalid configuration!");
				}
			} else {
				requestUrl = null;
			}
		}
		return requestUrl;
	}

	// called from either refreshAllViews or showCompanion
	private void renderInto(AdInfo adInfo, OblenoCompanionView aView) {
		if (aView != null) {
			// Inline resources take priority over any URL request.
			if (adInfo.getResources() != null && adInfo.getResources().size() > 0) {
				AdLogger.log(LogLevel.INFORMATIONAL, logTag, "companion view resource directly loaded: " + adInfo.getResources().get(0).getContent());
				aView.loadAd(adInfo, buildRefreshUrl());
			} else {
				String requestUrl = null, fallbackUrl = null;
				if (adInfo.isPlayable()) {
					requestUrl = buildRequestUrl(adInfo);
				}
				fallbackUrl = buildRefreshUrl();

				// If no primary URL was built, the refresh URL becomes the primary and no fallback
				// is left.
				if (requestUrl == null && fallbackUrl != null) {
					requestUrl = fallbackUrl;
					fallbackUrl = null;
				}
				aView.loadUrls(requestUrl, fallbackUrl);
			}
		}
	}

	private String getBaseUrl() {
		String baseUrl = null;

		if (AppExecutors.getServerConfig() != null && AppExecutors.getServerConfig().host != null) {
			String server = AppExecutors.getServerConfig().host.trim();
			if (server.endsWith("/")) {
				server = server.substring(0, server.length() - 1);
			}
			baseUrl = AppExecutors.getServerConfig().getScheme() + "://" + server + "/www/delivery/afr.php";
		}

		return baseUrl;
	}

	private void removeDeadViews() {
		Iterator<WeakReference<OblenoCompanionView>> iter = views.iterator();
		while (iter.hasNext()) {
			WeakReference<OblenoCompanionView> w = iter.next();
			// Views are held weakly; collected ones are pruned here before the list is used.
			if (w.get() == null) {
				iter.remove();
			}
		}
	}

	// starts the periodic companion refresh
	private void startRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
        if (config != null) {
            if(config.refreshEnabled)
            {
				// A new Timer is made on each start. It runs at once (delay 0) and then every
				// refreshPeriodMs.
				refreshTimer = new Timer();
				refreshTimer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer's own thread and hands the refresh to the main thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								refreshViews();
							}
						});
					}
				}, 0, refreshPeriodMs);
            }
        }
	}

	// stop and purge refresh timer
	private void stopRefreshTimer() {
		// Pending starts and any running timer are cancelled whatever the config says.
		handler.removeCallbacks(refreshRunnable);
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer.purge();
			refreshTimer = null;
		}
	}

	// called from startRefreshTimer
	private void refreshViews() {
		removeDeadViews();
		for (WeakReference<OblenoCompanionView> w : views) {
			w.get().loadUrls(buildRefreshUrl(), null);
		}
	}

	// builds the refresh URL for the configured companion zone
	private String buildRefreshUrl() {
		String refreshUrl = null;

		String baseUrl = getBaseUrl();

		if (baseUrl != null && canRefresh()) {
			// The listener id is added even when empty, unlike in buildRequestUrl.
			refreshUrl = baseUrl + "?aw_0_awz.listenerid=" + AppExecutors.getListenerId();
			refreshUrl += "&zoneId=" + config.refreshZoneId;
			// add a cache-busting parameter
			refreshUrl += "&cb=" + (System.currentTimeMillis() / 1000 + new Random().nextInt(1000));
		}
		return refreshUrl;
	}

	private boolean hasBaseUrlAndViews() {
		return getBaseUrl() != null && getBaseUrl().length() > 0 && views.size() > 0;
	}

	private boolean canRefresh() {
		// Refresh needs a base URL, at least one view and a non-empty refreshZoneId.
		return hasBaseUrlAndViews() && config != null && config.refreshZoneId != null && config.refreshZoneId.length() > 0;
	}

	@Override
	public void onPaused() {
	}

	/**
	 * Refreshes all live companion views.
	 */
	@Override
	public void onResumed() {
		for (WeakReference<OblenoCompanionView> wref : views) {
			if (wref.get() != null) {
				wref.get().refresh();
			}
		}
	}

	// public methods

	/**
	 * Sets and overwrites the refresh interval for companion refreshes.
	 * 
	 * @param intervalMs The refresh interval in millis.
	 */
	public void setRefreshIntervalMs(int intervalMs) {
		// Writes the static field, so every instance is affected.
		refreshIntervalMs = intervalMs;
	}

	/**
	 * Sets the companion config.
	 * 
	 * @param newConfig the companion config to set
	 */
	public void setConfig(CompanionConfig newConfig) {
		config = newConfig;
		if (config != null && !config.refreshEnabled) {
			stopRefreshTimer();
		}
        // Any exception ends the loop silently, and views after that point keep their earlier
        // refreshDisabled value.
        try{
            if(config != null){
                for (int i = 0; i < views.size(); i++) 
                {
                    OblenoCompanionView v = views.get(i).get();
                    if (v != null) {
                        v.refreshDisabled = !config.refreshEnabled;
                    }
                }
            }
        }
        catch(Exception e){
        }
	}

	/**
	 * Use to open companion ads.
	 * 
	 * @param adInfo Is the AdInfo object that specifies the companion ad that should be shown.
	 * @param view may be null and if null all views will refresh. The refresh call works only in case there were views added.
	 * @see OblenoCompanionView
	 */
	public void showCompanion(AdInfo adInfo, OblenoCompanionView view) {
		if (hasBaseUrlAndViews()) {
			// Stops periodic refresh so it does not replace the companion being shown.
			stopRefreshTimer();
			if (view != null) {
				renderInto(adInfo, view);
			} else {
				refreshAllViews(adInfo);
			}
		}
	}

	/**
	 * Notify if an ad has started or ended.
	 * 
	 * @param isInAd TRUE if the player currently plays an ad.
	 * @see OblenoCompanionView
	 */
	public void onAdStateChanged(boolean isInAd) {
		if (hasBaseUrlAndViews()) {

			// With refresh disabled, any ad state change clears every view and reports it out of
			// context.
			if(!config.refreshEnabled){
				removeDeadViews();
				for (WeakReference<OblenoCompanionView> w : views) {
					w.get().loadUrls((String) null, null);
					AdLogger.log(LogLevel.INFORMATIONAL, "OblenoCompanionView", "outOfContext view = " + w.get().toString());
					if (w.get().getCompanionListener() != null) {
						w.get().getCompanionListener().c(w.get());
					}
				}
			}
			else{
				// Refresh restarts 2000 ms after an ad ends, through startRefreshTimer.
				if (canRefresh() && !isInAd) {
					// postpone the refresh a little
					handler.postDelayed(refreshRunnable, 2000);
				}
			}
		}
	}

	/**
	 * Schedules a delayed refresh of the companion views.
	 * 
	 * @see OblenoCompanionView
	 */
	public void scheduleRefresh() {
		if (hasBaseUrlAndViews()) {
			// Stops any running timer; refresh restarts 5000 ms later.
			stopRefreshTimer();
			// postpone the refresh a little
			handler.postDelayed(refreshRunnable, 5000);
		}
	}

	/**
	 * Adds an obleno companion view.
	 * 
	 * @param view OblenoCompanionView to add.
	 * @return TRUE if the view was added, FALSE if it was already present.
	 * @see OblenoCompanionView
	 */
	public boolean addView(OblenoCompanionView view) {
		boolean success = false;
		boolean alreadyExists = false;
		removeDeadViews();
		for (int i = 0; i < views.size(); i++) {
			// Compares by identity, so the same view instance is added only once.
			if (views.get(i).get() == view) {
				// exit if view is already present
				alreadyExists = true;
				break;
			}
		}
		if (!alreadyExists) {
            if(config != null){
                // New views take the current refresh setting.
                view.refreshDisabled = !config.refreshEnabled;
            }

			views.add(new WeakReference<OblenoCompanionView>(view));
			success = true;
		}
		return success;
	}

	/**
	 * Clears all companion views and notifies their listeners.
	 */
	public void clearViews() {
		if (hasBaseUrlAndViews()) {
			stopRefreshTimer();
			removeDeadViews();
			for (WeakReference<OblenoCompanionView> w : views) {
				w.get().loadUrls((String) null, null);
				AdLogger.log(LogLevel.INFORMATIONAL, "OblenoCompanionView", "outOfContext view = " + w.get().toString());
				if (w.get().getCompanionListener() != null) {
					w.get().getCompanionListener().c(w.get());
				}
			}
		}
	}

	/**
	 * Sets the period of the refresh timer of the CompanionAdManager.
	 * 
	 * @param refreshPeriodMs refresh period in milliseconds.
	 */
	public void setRefreshPeriodMs(int refreshPeriodMs) {
		this.refreshPeriodMs = refreshPeriodMs;
	}

	/**
	 * True if a base URL is available and there were any views added to CompanionAdManager.
	 */
	public boolean hasViews() {
		String currentUrl = getBaseUrl();
		// Unlike hasBaseUrlAndViews, an empty base URL still counts here, and dead views are not
		// pruned first.
		return currentUrl != null && views.size() > 0;
	}

	/**
	 * Returns the obleno ZoneId for the companion.
	 * 
	 * @return the zone id of the companion config, or null if there is no config.
	 */
	public String getZoneId() {
		return config != null ? config.zoneId : null;
	}
}
