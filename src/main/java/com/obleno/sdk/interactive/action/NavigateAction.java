/*
 * Opens a geo: URI built from either a free-text query or a latitude/longitude pair. The intent
 * can be restricted to a navigation app chosen by short name, and if that app is missing it falls
 * back to any map handler. The action always completes before execute returns, after firing
 * "started", "fallback" or "error" as the case requires.
 */
package com.obleno.sdk.interactive.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.vast.interactive.ActionType;

public class NavigateAction extends InteractiveAction {

    NavigateAction(ActionType data) {
        super(data);
    }

    /**
     * Case-insensitive lookup of six short names; null or any other name gives null, which leaves
     * the intent unrestricted to a package.
     */
    private String resolveNavigationPackage(String navigationApp) {
        String pkg = null;

        if (navigationApp == null)
            return pkg;

        if (navigationApp.equalsIgnoreCase("here"))
            pkg = "com.here.app.maps";
        else if (navigationApp.equalsIgnoreCase("waze"))
            pkg = "com.waze";
        else if (navigationApp.equalsIgnoreCase("osm"))
            pkg = "net.osmand";
        else if (navigationApp.equalsIgnoreCase("gmaps"))
            pkg = "com.google.android.apps.maps";
        else if (navigationApp.equalsIgnoreCase("sygic"))
            pkg = "com.sygic.aura";
        else if (navigationApp.equalsIgnoreCase("igo"))
            pkg = "com.nng.igo.primong.igoworld";

        return pkg;
    }

    @Override
    public void execute(Context cxt) {
        // An explicit query parameter wins over coordinates; the variable stays null when
        // coordinates are missing, which skips the intent entirely.
        String query = null;

        //check query, latitude and longitude inside data parameters
        if (data.getParams().containsKey("query")) {
            query = "";
            query += (String)data.getParams().get("query");
        }
        else {
            String lat = (String)data.getParams().get("latitude");
            String lng = (String)data.getParams().get("longitude");

            if (lat != null && !lat.isEmpty() && lng != null && !lng.isEmpty()) {
                query = "";
                query += lat + "," + lng;
            }
            else {
                AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "Latitude or longitude are null or empty");
                notifyEvent("error");
            }
        }

        // For example, latitude 48.1, longitude 11.5 and label Shop give geo:0,0?q=48.1,11.5
        // (Shop).
        if (query != null && !query.isEmpty()) {
            //build query
            query = "geo:0,0?q=" + query;

            //if label is present, append to the query
            String label = (String) data.getParams().get("label");
            if (label != null && !label.isEmpty()) {
                query += " (" + (String) data.getParams().get("label") + ")";
            }

            //get navigationApp from data.params if exists
            String navigationApp = (String)data.getParams().get("navigationApp");
            String pkg_name = resolveNavigationPackage(navigationApp);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(query));
            intent.setPackage(pkg_name);

            // add it to a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                cxt.startActivity(intent);
                notifyEvent("started");
            } catch (Exception e) {
                // Only a package-restricted intent fires "fallback" and has its package cleared
                // before the single retry; a second failure fires "error".
                if (pkg_name != null) {
                    AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "Requested navigation app missing. Fallback to default navigation app");
                    notifyEvent("fallback");
                    intent.setPackage(null);
                }
                try {
                    cxt.startActivity(intent);
                }catch (Exception e2) {
                    AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "Error starting navigation intent");
                    notifyEvent("error");
                }
            }
        }

        // Completion is reported on every path, including the one with missing coordinates.
        notifyListener(NavigateAction.this);
    }
}
