/*
 * Maps an action type's kind to the concrete InteractiveAction that carries it out, and passes the
 * same ActionType to the new action. A null kind, UNKNOWN, or any kind outside the six handled
 * ones returns null after a log line, so callers must check the result before executing it.
 */
package com.obleno.sdk.interactive.action;

import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.vast.interactive.ActionType;

public class ActionFactory {

    public static InteractiveAction create(ActionType data) {
        InteractiveAction action = null;
        // Checked first because a switch on a null enum throws a NullPointerException.
        if (data.getKind() == null) {
            AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "Received NULL action!");
            return action;
        }

        switch (data.getKind()) {
            case CALL:
                action = new CallAction(data);
                break;
            case DOWNLOAD_IMAGE_FILE:
                action = new DownloadImageAction(data);
                break;
            case DOWNLOAD_PASS_FILE:
                action = new DownloadPassAction(data);
                break;
            case SEND_EMAIL:
                action = new SendEmailAction(data);
                break;
            case NAVIGATE:
                action = new NavigateAction(data);
                break;
            case BROWSE:
                action = new BrowseAction(data);
                break;
            case UNKNOWN:
                AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "Received unknown action! Do nothing...");
                break;
            default:
                AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "Interactive Action not defined");
        }
        return action;
    }
}
