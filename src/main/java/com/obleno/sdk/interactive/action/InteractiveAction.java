/*
 * Base for interactive actions: it holds the ActionType that drives the action and one listener.
 * Subclasses call notifyEvent for each tracking event and notifyListener when finished; with no
 * listener set, both calls do nothing.
 */
package com.obleno.sdk.interactive.action;

import android.content.Context;

import com.obleno.sdk.vast.interactive.ActionType;

public abstract class InteractiveAction {
    ActionType data;
    ActionListener listener;

    public InteractiveAction(ActionType data) {
        this.data = data;
    }

    public ActionType getData() {
        return data;
    }

    public abstract void execute(Context cxt);

    void notifyListener(InteractiveAction action) {
        if (this.listener != null)
            this.listener.onActionCompleted(action);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    void notifyEvent(String eventName) {
        if (this.listener != null)
            this.listener.onActionEvent(eventName, this.data);
    }
}
