// Stand-in for the obleno SDK's interactive trigger kinds (not in the checkout): how the listener
// answers an interactive ad, by its id in the ad's data.
package com.obleno.sdk.core.vast.model.interactive.kinds;

import java.util.Locale;

public enum MethodKind {
    SHAKE,
    TAP,
    UNKNOWN;

    /** The kind whose name is id, in any case; UNKNOWN for any other id. */
    public static MethodKind fromId(String id) {
        for (MethodKind kind : values()) {
            if (kind.name().equals(id.toUpperCase(Locale.US))) {
                return kind;
            }
        }
        return UNKNOWN;
    }
}
