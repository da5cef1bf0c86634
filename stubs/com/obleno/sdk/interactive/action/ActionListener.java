// Stand-in for the obleno SDK's interactive action listener (not in the checkout).
package com.obleno.sdk.interactive.action;

import com.obleno.sdk.vast.interactive.ActionType;

public interface ActionListener {

    void onActionCompleted(InteractiveAction action);

    void onActionEvent(String eventName, ActionType data);
}
