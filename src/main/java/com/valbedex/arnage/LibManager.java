/*
 * Lazily created singleton that reports the library version; the init overload that takes a
 * listener does no work of its own and calls the listener's onComplete at once, on the caller's
 * thread.
 */
package com.valbedex.arnage;

import android.app.Activity;
import android.os.Bundle;

import com.valbedex.arnage.common.library.Manager;

public class LibManager {

	public static final String VERSION = "2.1.0.5"; 
	private static LibManager sInstance = null;
	
	LibManager() {
		
	}

	public String getVersion() {
	
		return VERSION;
	}

	public void init(Activity activity, Bundle parameters) {

	}

	public void init(Activity activity, Bundle parameters, Manager.Listener listener) {

        listener.onComplete();
	}

	public static LibManager getInstance() {
		
		if (sInstance == null) {
			sInstance = new LibManager();
		}
		
		return sInstance;
	}

}
