/*
 * Turns media-button broadcasts into player commands. onReceive ignores every other action and
 * reads the KeyEvent extra. On key release only, it maps the key code to an action string, which
 * sendAction delivers to NRJPlayerService with startService.
 */
package fr.synonia.nrj.services.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class MediaButtonReceiver extends BroadcastReceiver {
    public MediaButtonReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }
        // Any SecurityException raised in this block, including one from starting the service, is
        // caught and dropped.
        try {
            if (intent != null) {
                if (intent.getExtras() != null && intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
                    KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                    // Only ACTION_UP is handled, so one press and release gives one command rather
                    // than two.
                    if (KeyEvent.ACTION_UP == event.getAction()) {
                        switch (event.getKeyCode()) {
                            // The headset hook pauses rather than toggles. Key codes not listed
                            // below are ignored.
                            case KeyEvent.KEYCODE_HEADSETHOOK:
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                sendAction(context, "action_pause");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                sendAction(context, "action_play_pause");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_STOP:
                            case KeyEvent.KEYCODE_MEDIA_EJECT:
                                sendAction(context, "action_stop");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                sendAction(context, "action_next");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                sendAction(context, "action_previous");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                                sendAction(context, "action_play");
                                break;
                        }
                    }
                }
            }
        } catch (SecurityException e) {

        }
    }

    /**
     * Explicit intent to NRJPlayerService; the action string carries the command.
     */
    private void sendAction(Context context, String action) {
        Intent i = new Intent(context, NRJPlayerService.class);
        i.setAction(action);
        context.startService(i);
    }
}
