/*
 * Bundles a snackbar's text id with an optional action id and click listener, each read through a
 * getter.
 */
package fr.synonia.nrj.models.events;

import android.view.View;

/**
 * This event is used to send snackbar objects to the activities' EventBus.
 */
public class SnackBarEvent {
    private int text;
    /**
     * -1 means no action was given; the one-argument constructor keeps it and leaves the listener
     * null.
     */
    private int action = -1;
    private View.OnClickListener onClickListener;

    public SnackBarEvent(int textResId) {
        this.text = textResId;
    }

    public SnackBarEvent(int text, int action, View.OnClickListener onClickListener) {
        this.text = text;
        this.action = action;
        this.onClickListener = onClickListener;
    }

    public int getText() {
        return text;
    }

    public int getAction() {
        return action;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
