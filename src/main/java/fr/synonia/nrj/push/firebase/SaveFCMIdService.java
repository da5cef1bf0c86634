/*
 * Runs on the IntentService worker thread. It fetches the current Firebase token, saves it in
 * AppSettings and registers it with the CamClient server under the GCM provider type, using the
 * installation ID and the application ID and key from resources. Any exception is swallowed, so a
 * failure leaves no trace until the service is started again.
 */
package fr.synonia.nrj.push.firebase;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.helpers.AppSettings;

import redshift.client.CamClient;
import redshift.client.InstallationId;

public class SaveFCMIdService extends IntentService {

    private static final String tag = SaveFCMIdService.class.getSimpleName();

    public SaveFCMIdService() {
        super(tag);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Get new Instance ID token
            String fcmToken = FirebaseInstanceId.getInstance().getToken();
            AppSettings.getInstance(this).setFcmToken(this, fcmToken);

            // Unlike PushController, the ID and key are read through generated resource constants,
            // so these resources must exist for the code to compile.
            int applicationID = getResources().getInteger(R.integer.cam_application_id);
            String applicationKey = getString(R.string.cam_application_key);
            String packageName = this.getPackageName();
            // send new token (or recheck) to cam server
            CamClient.sendPushRequest(CamClient.PushProvider.GCM, fcmToken,
                    CamClient.PushAction.REGISTER, InstallationId.getInstallationId(this), applicationID,
                    packageName, applicationKey);
        } catch (Exception e) {
        }
    }
}
