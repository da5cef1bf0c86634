/*
 * Gson-mapped queued request that stores the URL and the time it was added, and expires after a
 * configured number of whole hours.
 */
package com.obleno.sdk.impression;

import com.obleno.sdk.OblenoConfig;
import com.google.gson.annotations.SerializedName;

import java.net.URL;
import java.util.Date;

public class ImpressionRequest {
    @SerializedName("url")
    private URL url;

    @SerializedName("added")
    private Date addedDate;

    public URL getUrl() {
        return this.url;
    }

    public boolean isExpired() {
        if (addedDate == null) {
            addedDate = new Date();
        }
        // Integer division counts whole hours, so an entry that is 90 minutes old counts as 1 and
        // expires when the expiry is 1.
        long hours = (System.currentTimeMillis() - addedDate.getTime()) / 3600000;
        return hours >= OblenoConfig.getInstance().getImpressionExpiryHours();
    }
}
