/*
 * Handles the GCM side of push. Registration and unregistration are reported to the CamClient
 * server and the outcome is saved in AppSettings. Incoming messages become a system notification
 * that relaunches the app. onRegistered and onUnregistered both go through sendToServer, which
 * picks the provider from PushProvider and reads the application ID and key from resources by
 * name. onMessage filters the payload and hands the whole extras bundle to showNotification, so
 * every pushed key reaches the launched activity. PushHelper.isRegistered reads the registration
 * ID that these callbacks write.
 */
package fr.synonia.nrj.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.helpers.AppSettings;

import redshift.client.CamClient;
import redshift.client.InstallationId;

public class PushController {

	private final String senderId;

	public PushController(String senderId) {
		this.senderId = senderId;
	}
	
	/**
	 * Returns a one-element array whose ID PushHelper derives from the current provider type and
	 * package name.
	 */
	public String[] getSenderIds(Context context) {
		return new String[] { PushHelper.getSenderId(context) };
	}

	private void showNotification(Bundle intent, Context context, boolean sound, boolean vibration, boolean led) {
		String message = intent.getString("message");
		String button = intent.getString("button");
		String alarm = intent.getString("alarme");
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setColor(ContextCompat.getColor(context, R.color.primary));
		builder.setSmallIcon(R.drawable.ic_small_notification);
		builder.setTicker(message);
		builder.setWhen(System.currentTimeMillis());

		int notificationDefaults = 0;
		if (alarm != null) {
			int soundResId = context.getResources().getIdentifier(alarm, "raw", context.getPackageName());
			if (soundResId != 0) {
				String path = "android.resource://" + context.getPackageName() + "/" + soundResId;
				builder.setSound(Uri.parse(path));
			} else {
				notificationDefaults |= Notification.DEFAULT_SOUND;
			}
		} else {
			notificationDefaults |= Notification.DEFAULT_SOUND;
		}
		
		// Vibration and lights always use the system defaults, whatever sound was chosen.
		notificationDefaults |= Notification.DEFAULT_VIBRATE;
		notificationDefaults |= Notification.DEFAULT_LIGHTS;
		builder.setDefaults(notificationDefaults);
		builder.setAutoCancel(true);

		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setContentText(message);
		
		String packageName = context.getPackageName();
		int req = 0;
		Intent notifIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		notifIntent.putExtra("notificationMessage", message);
		notifIntent.putExtra("notificationButton", button);
		// Also copies every key of the push bundle into the launch intent, so the activity sees
		// the raw message, button and alarme keys as well.
		notifIntent.putExtras(intent);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
		// extras with the latest push. FLAG_ONE_SHOT lets it fire only once.
		PendingIntent contentIntent = PendingIntent.getActivity(context, req, notifIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id R.string.push_notif means each new push replaces the previous notification
		// instead of stacking.
		mNotifyMgr.notify(R.string.push_notif, builder.build());
	}

	/**
	 * Returns true only when CamClient accepts the request. For any provider other than GCM or
	 * Nokia, no request is made and false is returned. The application ID and key are looked up by
	 * resource name at runtime, so both resources must exist in the package.
	 */
	private boolean sendToServer(Context context, String registrationID, CamClient.PushAction pushAction, String installationID) {
		boolean result = false;
		CamClient.PushProvider type = PushProvider.getProvider(context).getType();
		if (type == CamClient.PushProvider.GCM) {
			String packageName = context.getPackageName();
			int applicationID = context.getResources().getInteger(context.getResources().getIdentifier("cam_application_id", "integer", context.getPackageName()));
			String applicationKey = context.getResources().getString(context.getResources().getIdentifier("cam_application_key", "string", context.getPackageName()));
			result = CamClient.sendPushRequest(CamClient.PushProvider.GCM, registrationID, pushAction, installationID, applicationID,
					packageName, applicationKey);
		} else if (type == CamClient.PushProvider.NokiaPushNotifications) {
			String packageName = context.getPackageName();
			int applicationID = context.getResources().getInteger(context.getResources().getIdentifier("cam_application_id", "integer", context.getPackageName()));
			String applicationKey = context.getResources().getString(context.getResources().getIdentifier("cam_application_key", "string", context.getPackageName()));
			result = CamClient.sendPushRequest(CamClient.PushProvider.NokiaPushNotifications, registrationID, pushAction, installationID,
					applicationID, packageName, applicationKey);
		}
		return result;
	}

	public void onRegistered(Context context, String fullRegistrationID) {
		// register with server
		String installationID = InstallationId.getInstallationId(context);
		boolean b = sendToServer(context, fullRegistrationID, CamClient.PushAction.REGISTER, installationID);

		// On success the same ID is stored both as the registration ID, which
		// PushHelper.isRegistered checks, and as the push token.
		if (b == true) {
			AppSettings.getInstance(context).setRegistrationId(fullRegistrationID);
			AppSettings.getInstance(context).setPushToken(fullRegistrationID);
		} else {
			// On failure the provider registration is cleared, and any exception thrown while
			// clearing is swallowed.
			try {
				PushProvider.getProvider(context).clearRegistration();
			} catch (Exception ex) {
			}
		}
	}

	public void onUnregistered(Context context, String regId) {
		String installationID = InstallationId.getInstallationId(context);

		// Unregistration sends an empty registration ID alongside the installation ID.
		boolean b = sendToServer(context, "", CamClient.PushAction.UNREGISTER, installationID);

		// The registration ID is cleared whatever the server answered, so isRegistered turns
		// false. The push token is emptied only after a successful request.
		AppSettings.getInstance(context).setRegistrationId(null);
		if (b) {			
			AppSettings.getInstance(context).setPushToken("");
		}
	}

	public void onMessage(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			try {
				String message = extras.getString("message");
				String button = extras.getString("button");
				// A push lacking either message or button is dropped silently and shows no
				// notification.
				if (message == null || button == null) {
					return;
				}
			} catch (Exception e) {
				return;
			}
			showNotification(extras, context, true, true, true);
		}
	}

	/**
	 * The error callbacks take no action.
	 */
	public void onErrorCode(Context context, int errorCode) {
	}

	public void onError(Context context, String errorId) {
	}

	public void onRecoverableError(Context context, String errorId) {
	}
}
