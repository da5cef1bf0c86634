package fr.synonia.nrj.models.events;

import android.view.MotionEvent;

/**
 * This class is meant to communicate between ListeningTopView and PlayerControlsMini on up/down swipe
 */
public class ListeningHeaderClickEvent {
    /**
     * Public and final; receivers read the touch event directly, with no getter.
     */
    public final MotionEvent motionEvent;

    public ListeningHeaderClickEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
    }
}
