package fr.synonia.nrj.helpers;

import android.os.Bundle;

/**
 * Media session extras that ask Android Auto to keep a slot for the queue, next and previous
 * buttons even while those actions are unavailable.
 */
public final class BundleFlags {

    private static final String RESERVE_SPACE_FOR = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.";

    private BundleFlags() {
    }

    public static void setFlags(Bundle extras, boolean reserveQueue, boolean reserveNext, boolean reservePrevious) {
        extras.putBoolean(RESERVE_SPACE_FOR + "ACTION_QUEUE", reserveQueue);
        extras.putBoolean(RESERVE_SPACE_FOR + "ACTION_SKIP_TO_NEXT", reserveNext);
        extras.putBoolean(RESERVE_SPACE_FOR + "ACTION_SKIP_TO_PREVIOUS", reservePrevious);
    }
}
