/*
 * Tells the GCM broadcast receiver base class which intent service handles incoming GCM intents by
 * returning GCMPushIntentService's class name.
 */
package fr.synonia.nrj.push;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

import fr.synonia.nrj.push.gcm.GCMPushIntentService;

public class NRJGCMBroadcastReceiver extends GCMBroadcastReceiver {
	private final String tag = NRJGCMBroadcastReceiver.class.getName();
	
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return GCMPushIntentService.class.getName();
	}

}
