/*
 * Static helpers that decide whether push is usable and which sender ID to use. isPushAvailable
 * accepts only the GCM and Nokia provider types. ensureRegistered throws when neither applies;
 * otherwise it hands the sender ID to the provider whenever the provider's token is empty or no
 * registration ID is saved. getSenderId maps the lowercased package name to a sender ID for each
 * provider.
 */
package fr.synonia.nrj.push;

import android.content.Context;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.helpers.AppSettings;

import redshift.client.CamClient;

public final class PushHelper {
	private static final String tag = PushHelper.class.getName();

	public static class NotificationsNotAvailableException extends Exception {
		private static final long serialVersionUID = 6786988808642753205L;
		private int code;

		NotificationsNotAvailableException(String message) {
			super(message);
		}

		@Override
		public String toString() {
			return "NotificationsNotAvailable[" + this.code + "]";
		}
	}

	public static boolean isPushAvailable(Context context) {
		CamClient.PushProvider type = PushProvider.getProvider(context).getType();
		return type == CamClient.PushProvider.GCM || type == CamClient.PushProvider.NokiaPushNotifications;
	}
	
	public static void ensureRegistered(Context context) throws NotificationsNotAvailableException {
		if (!isPushAvailable(context))
			throw new NotificationsNotAvailableException("Current phone doesn't allow notifications");

		// Example: after onUnregistered clears the registration ID, isRegistered is false, so the
		// sender ID is set again even if a token remains.
		if (PushProvider.getProvider(context).getToken().equals("") || !PushHelper.isRegistered(context)) {
			String senderId = PushHelper.getSenderId(context);
			PushProvider.getProvider(context).setToken(senderId);
		}
	}
	
	public static boolean isRegistered(Context context) {
		String registrationId = AppSettings.getInstance(context).getRegistrationId();
		return (registrationId != null);
	}

	/**
	 * Falls back to "ERROR" when the provider is neither GCM nor Nokia, or when no package
	 * fragment matches.
	 */
	public static String getSenderId(Context context) {
		String packageName = context.getApplicationInfo().packageName.toLowerCase();

		String senderId = "ERROR";
		CamClient.PushProvider type = PushProvider.getProvider(context).getType();
		if (type == CamClient.PushProvider.GCM) {
			// Matching is by substring in this order, so the more specific names must stay ahead
			// of the shorter ones they contain. For example, "com.x.nrjmaroc" stops at nrjmaroc
			// before the generic nrj test, and cheriefmreunion is checked before cheriefm. A
			// package containing nrj anywhere never reaches the later brands.
			if (packageName.contains("nrjantille"))
				senderId = "YOUR_GCM_SENDER_ID_1";
			else if (packageName.contains("de.radio.nrj"))
				senderId = "YOUR_GCM_SENDER_ID_2";
			else if (packageName.contains("nrjfinlande"))
				senderId = "YOUR_GCM_SENDER_ID_3";
			else if (packageName.contains("nrjautriche"))
				senderId = "YOUR_GCM_SENDER_ID_2";
			else if (packageName.contains("nrjlebanon"))
				senderId = "YOUR_GCM_SENDER_ID_4";
			else if (packageName.contains("nrjmaroc"))
				senderId = "YOUR_GCM_SENDER_ID_5";
			else if (packageName.contains("nrjreunion"))
				senderId = "YOUR_GCM_SENDER_ID_6";
			else if (packageName.contains("nrjmaurice"))
				senderId = "YOUR_GCM_SENDER_ID_7";
			else if (packageName.contains("nrj"))
				senderId = "YOUR_GCM_SENDER_ID_8";
			else if (packageName.contains("cheriefmreunion"))
				senderId = "YOUR_GCM_SENDER_ID_9";
			else if (packageName.contains("cheriefm"))
				senderId = "YOUR_GCM_SENDER_ID_10";
			else if (packageName.contains("nostalgieliban"))
				senderId = "YOUR_GCM_SENDER_ID_11";
			else if (packageName.contains("nostalgie"))
				senderId = "YOUR_GCM_SENDER_ID_12";
			else if (packageName.contains("rireetchansonsreunion"))
				senderId = "YOUR_GCM_SENDER_ID_13";
			else if (packageName.contains("rireetchansons"))
				senderId = "YOUR_GCM_SENDER_ID_14";
		} else if (type == CamClient.PushProvider.NokiaPushNotifications) {
			// Under the Nokia provider, tablets get no sender ID and keep "ERROR". Phones match
			// only the four brand fragments, again with nrj tested first.
			if (!context.getResources().getBoolean(R.bool.is_tablet)) {
				if (packageName.contains("nrj"))
					senderId = "YOUR_NOKIA_SENDER_ID_1";
				else if (packageName.contains("cheriefm"))
					senderId = "YOUR_NOKIA_SENDER_ID_2";
				else if (packageName.contains("nostalgie"))
					senderId = "YOUR_NOKIA_SENDER_ID_3";
				else if (packageName.contains("rireetchansons"))
					senderId = "YOUR_NOKIA_SENDER_ID_4";
			}
		}
		return senderId;
	}
}
