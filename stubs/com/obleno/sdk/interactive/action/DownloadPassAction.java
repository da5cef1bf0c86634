// Stand-in for the obleno SDK's pass download action (not in the checkout): hands the ad's pass URL
// to the app that opens passes, like the present BrowseAction opens a page.
package com.obleno.sdk.interactive.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.vast.interactive.ActionType;

public class DownloadPassAction extends InteractiveAction {

    DownloadPassAction(ActionType data) {
        super(data);
    }

    @Override
    public void execute(Context cxt) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) data.getParams().get("url")));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(intent);
            notifyEvent("started");
        } catch (Exception e) {
            AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "No app opens passes");
            notifyEvent("error");
        }
        notifyListener(this);
    }
}
