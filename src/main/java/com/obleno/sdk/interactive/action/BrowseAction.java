/*
 * Opens an http or https URL taken from the action's url parameter in any browsable activity that
 * handles it. It reports "started" on launch and "error" otherwise, and always completes before
 * execute returns.
 */
package com.obleno.sdk.interactive.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.vast.interactive.ActionType;

public class BrowseAction extends InteractiveAction {

    BrowseAction(ActionType data) {
        super(data);
    }

    @Override
    public void execute(Context cxt) {
        String _url = "";

        if (data.getParams().containsKey("url"))
            _url = (String)data.getParams().get("url");

        try {
            Uri uri = Uri.parse(_url);
            String scheme = uri.getScheme();
            // A missing url leaves the empty string, whose scheme is null, so it ends in the same
            // "error" path as a non-web scheme or a device with no browser.
            if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")))
                throw new IllegalArgumentException("Unsupported url scheme");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(uri);

            // add it to a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(intent);

            notifyEvent("started");
        }  catch (Exception e) {
            AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "Browser app missing or scheme missing from url");
            notifyEvent("error");
        }

        //action executed -> notify
        notifyListener(this);
    }
}
