// Stand-in for the obleno SDK's interactive action kinds (not in the checkout): the action an
// interactive ad runs, by its id in the ad's data.
package com.obleno.sdk.core.vast.model.interactive.kinds;

import java.util.Locale;

public enum ActionKind {
    CALL,
    DOWNLOAD_IMAGE_FILE,
    DOWNLOAD_PASS_FILE,
    SEND_EMAIL,
    NAVIGATE,
    BROWSE,
    UNKNOWN;

    /** The kind whose name is id, in any case; UNKNOWN for any other id. */
    public static ActionKind fromId(String id) {
        for (ActionKind kind : values()) {
            if (kind.name().equals(id.toUpperCase(Locale.US))) {
                return kind;
            }
        }
        return UNKNOWN;
    }
}
