package fr.synonia.nrj.services.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.synonia.nrj.player.PlayerManager;

/**
 * Recibe las acciones que desencadena el usuario al borrar la notificación
 */
public class NotificationDeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Dismissing the notification stops the player through PlayerManager, not through the
        // session.
        PlayerManager.getInstance().stopPlayer();
    }
}
