// Stand-in for arnage's advertising-id client (not in the checkout): it hands on to Google Play
// services' AdvertisingIdClient, which throws where Play services are missing.
package com.valbedex.arnage.aduserinfo;

import android.app.Activity;

public class AdvertisingIdClient {

	public static final class AdInfo {
		private final String id;
		private final boolean limitAdTrackingEnabled;

		AdInfo(String id, boolean limitAdTrackingEnabled) {
			this.id = id;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}

	public static AdInfo getAdvertisingIdInfo(Activity activity) throws Exception {
		com.google.android.gms.ads.identifier.AdvertisingIdClient.Info info =
				com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(activity);
		return new AdInfo(info.getId(), info.isLimitAdTrackingEnabled());
	}
}
