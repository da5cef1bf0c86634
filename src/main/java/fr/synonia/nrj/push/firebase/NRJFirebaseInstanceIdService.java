package fr.synonia.nrj.push.firebase;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Token handling runs in SaveFCMIdService, an IntentService, so it happens off the main thread.
 */
public class NRJFirebaseInstanceIdService extends FirebaseInstanceIdService {
    /**
     * Called when token is refreshed.
     */
    @Override
    public void onTokenRefresh() {
        // The new token is fetched and sent to the server by SaveFCMIdService
        startService(new Intent(this, SaveFCMIdService.class));
    }
}
