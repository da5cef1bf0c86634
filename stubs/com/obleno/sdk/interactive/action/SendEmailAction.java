// Stand-in for the obleno SDK's send-email action (not in the checkout): opens the mail app with the
// ad's address, subject and text, like the present BrowseAction opens a page.
package com.obleno.sdk.interactive.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.vast.interactive.ActionType;

public class SendEmailAction extends InteractiveAction {

    SendEmailAction(ActionType data) {
        super(data);
    }

    @Override
    public void execute(Context cxt) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", String.valueOf(data.getParams().get("to")), null));
            intent.putExtra(Intent.EXTRA_SUBJECT, (String) data.getParams().get("subject"));
            intent.putExtra(Intent.EXTRA_TEXT, (String) data.getParams().get("body"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(intent);
            notifyEvent("started");
        } catch (Exception e) {
            AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "Mail app missing");
            notifyEvent("error");
        }
        notifyListener(this);
    }
}
