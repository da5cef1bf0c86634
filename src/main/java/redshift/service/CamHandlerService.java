package redshift.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.models.LiveVideos;
import fr.synonia.nrj.models.events.LiveEnableEvent;

import redshift.client.CamClient;
import redshift.client.model.PushOpenAction;

/**
 * Bound service that runs the CAM client: the client opens its session when it is created and
 * closes it when the last screen unbinds. {@link #getInstance(Context)} is the accessor through
 * which the app reads the remote settings.
 */
public class CamHandlerService extends Service {
	private static final String TAG = CamHandlerService.class.getName();

	private static CamHandlerService instance;
	private static CamClient camClient;
	private static final CamClient.CamListener listener = new CamClient.CamListener() {
		@Override
		public void onNewNotification(String text) {
			Log.i(TAG, "CAM configuration received");
			announceLiveVideo();
		}
	};
	private final IBinder binder = new Binder();

	/**
	 * Returns the handler, creating the CAM client with the application's cam_application_id and
	 * cam_application_key when none runs.
	 */
	public static synchronized CamHandlerService getInstance(Context context) {
		if (instance == null) {
			instance = new CamHandlerService();
		}
		if (camClient == null) {
			Context app = context.getApplicationContext();
			int appId = app.getResources().getInteger(app.getResources().getIdentifier("cam_application_id", "integer", app.getPackageName()));
			String key = app.getString(app.getResources().getIdentifier("cam_application_key", "string", app.getPackageName()));
			try {
				camClient = new CamClient(appId, key, app);
				announceLiveVideo();
			} catch (Exception e) {
				Log.e(TAG, "CAM client not created", e);
			}
		}
		return instance;
	}

	/**
	 * The live video comes with the remote settings: "live_videos" holds a LiveVideos JSON text,
	 * whose first video becomes the application's live video and enables live mode. Read from the
	 * stored configuration when the client starts, and again from each new one.
	 */
	private static void announceLiveVideo() {
		CamClient client = camClient;
		String json = client != null ? client.getSetting("live_videos", null) : null;
		if (json != null) {
			LiveVideos liveVideos = new Gson().fromJson(json, LiveVideos.class);
			if (liveVideos != null && liveVideos.getVideos() != null && !liveVideos.getVideos().isEmpty()) {
				BaseApplication.setLiveVideo(liveVideos.getVideos().get(0));
				BaseApplication.setLiveModeEnabled(true);
				BaseApplication.getBus().post(new LiveEnableEvent());
			}
		}
	}

	/** The listener that the client hands its notifications and new configurations to. */
	public static CamClient.CamListener getListener() {
		return listener;
	}

	/** A remote setting of the last configuration received, or the default when it has none. */
	public String getValue(String name, String defaultValue) {
		CamClient client = camClient;
		return client != null ? client.getSetting(name, defaultValue) : defaultValue;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		getInstance(this);
	}

	/** A bind intent that carries the PushRequestId of an opened push has that opening recorded. */
	@Override
	public IBinder onBind(Intent intent) {
		String pushRequestId = intent.getStringExtra("PushRequestId");
		if (pushRequestId != null && camClient != null) {
			try {
				camClient.saveLastPush(new PushOpenAction(Long.parseLong(pushRequestId)), this);
			} catch (NumberFormatException e) {
				Log.w(TAG, "push request id is not a number: " + pushRequestId);
			}
		}
		return binder;
	}

	@Override
	public void onDestroy() {
		synchronized (CamHandlerService.class) {
			if (camClient != null) {
				camClient.stop();
				camClient = null;
			}
		}
		super.onDestroy();
	}
}
