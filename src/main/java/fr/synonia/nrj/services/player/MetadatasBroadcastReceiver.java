/*
 * Relays every broadcast it receives to MetadatasService by starting that service with the same
 * action and no extras.
 */
package fr.synonia.nrj.services.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MetadatasBroadcastReceiver extends BroadcastReceiver {
    public MetadatasBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent metadataIntent = new Intent(context, MetadatasService.class);
        metadataIntent.setAction(intent.getAction());
        context.startService(metadataIntent);
    }
}
