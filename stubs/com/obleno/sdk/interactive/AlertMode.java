// Stand-in for the obleno SDK's alert modes (not in the checkout): how the listener is told that an
// interactive ad's gesture was detected.
package com.obleno.sdk.interactive;

public enum AlertMode {
    SOUND,
    VIBRATE,
    SOUND_AND_VIBRATE
}
