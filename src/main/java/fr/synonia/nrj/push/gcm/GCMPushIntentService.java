/*
 * Receives GCM callbacks as an Android intent service and hands each one, with its context and
 * payload, to one PushController created with this service's name. Registration, messages and
 * errors are all handled there, and this class keeps no state of its own.
 */
package fr.synonia.nrj.push.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import fr.synonia.nrj.push.PushController;

/**
 * Forwards every GCM callback to a PushController tagged with this service's name; all push logic
 * lives there.
 */
public class GCMPushIntentService extends GCMBaseIntentService {

    private PushController pushHandler = new PushController("GCMPushIntentService");

    @Override
    protected String[] getSenderIds(Context context) {
        return pushHandler.getSenderIds(context);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        // Deleted-message notices go through the controller's error-code path, with the count of
        // dropped messages passed as the code.
        pushHandler.onErrorCode(context, total);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        pushHandler.onRecoverableError(context, errorId);
        // The controller is only notified, and the base class's own return value still decides
        // whether the library retries.
        return super.onRecoverableError(context, errorId);
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        pushHandler.onRegistered(context, regId);
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        pushHandler.onUnregistered(context, regId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        pushHandler.onMessage(context, intent);
    }

    @Override
    public void onError(Context context, String errorId) {
        pushHandler.onError(context, errorId);
    }
}
