package fr.synonia.nrj.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.gcm.GCMRegistrar;

import redshift.client.CamClient;

/**
 * The push service that this device offers (Google's GCM, or Nokia's push notifications on Nokia X
 * phones) and the token it gave. Its type is the provider that CamClient registers tokens for.
 */
public class PushProvider {

	private static final String GCM_PACKAGE = "com.google.android.gsf";
	private static final String NOKIA_PACKAGE = "com.nokia.pushnotifications.service";

	private static PushProvider provider;

	private final Context context;
	private final CamClient.PushProvider type;

	private PushProvider(Context context, CamClient.PushProvider type) {
		this.context = context;
		this.type = type;
	}

	/**
	 * The provider of the push service installed on this device; its type is null when there is none.
	 */
	public static synchronized PushProvider getProvider(Context context) {
		if (provider == null) {
			Context app = context.getApplicationContext();
			CamClient.PushProvider type = null;
			if (isInstalled(app, GCM_PACKAGE)) {
				type = CamClient.PushProvider.GCM;
			} else if (isInstalled(app, NOKIA_PACKAGE)) {
				type = CamClient.PushProvider.NokiaPushNotifications;
			}
			provider = new PushProvider(app, type);
		}
		return provider;
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public CamClient.PushProvider getType() {
		return type;
	}

	/**
	 * The registration id that the push service sent to GCMPushIntentService, "" while there is none.
	 */
	public String getToken() {
		return GCMRegistrar.getRegistrationId(context);
	}

	/**
	 * Asks the push service for a token for this sender id; it comes back to GCMPushIntentService.
	 */
	public void setToken(String senderId) {
		Intent intent = request("REGISTER");
		intent.putExtra("sender", senderId);
		context.startService(intent);
	}

	/**
	 * Asks the push service to drop this app's token; the answer reaches GCMPushIntentService.
	 */
	public void clearRegistration() {
		context.startService(request("UNREGISTER"));
	}

	private Intent request(String action) {
		boolean nokia = type == CamClient.PushProvider.NokiaPushNotifications;
		Intent intent = new Intent((nokia ? "com.nokia.pushnotifications" : "com.google.android.c2dm") + ".intent." + action);
		intent.setPackage(nokia ? NOKIA_PACKAGE : GCM_PACKAGE);
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		return intent;
	}
}
