/*
 * Downloads an image through the system DownloadManager into the public Downloads directory, then
 * opens it in an image viewer once the download finishes. A broadcast receiver, registered before
 * the download is queued, waits for the completion broadcast that carries this download's id. It
 * then reports "downloaded" or "failed", unregisters itself and marks the action complete. If
 * setting up the download throws, the action reports "error" and completes at once.
 */
package com.obleno.sdk.interactive.action;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.vast.interactive.ActionType;

public class DownloadImageAction extends InteractiveAction{

    /**
     * Set from enqueue and compared against the id in each completion broadcast.
     */
    long downloadId;
    DownloadManager downloadManager;

    DownloadImageAction(ActionType data) {
        super(data);
    }

    @Override
    public void execute(final Context cxt) {

        //get the image url from data params
        Uri imageUri;

        // When a passFileURL parameter exists, the image is taken from fallbackImageURL; otherwise
        // it comes from imageURL.
        if (data.getParams().containsKey("passFileURL"))
            imageUri = Uri.parse((String)data.getParams().get("fallbackImageURL"));
        else
            imageUri = Uri.parse((String)data.getParams().get("imageURL"));

        // create download request
        downloadManager = (DownloadManager) cxt.getSystemService(Context.DOWNLOAD_SERVICE);

        // create callback for when the download is completed - ACTION_DOWNLOAD_COMPLETE
        BroadcastReceiver onCompleteCallback = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent i) {
                // check if the broadcast message is for our Download Image
                long id = i.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                // The completion broadcast goes out for every download, and a missing id extra
                // yields -1, so only this download's id is handled.
                if (downloadId == id) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor c = downloadManager.query(query);
                    c.moveToFirst();
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    int failure_reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                    c.close();

                    // Only success and failure emit events; any other status still unregisters the
                    // receiver and completes the action without one.
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            //The image can be shown in the UI using the path
                            Intent fileIntent = new Intent();
                            // Read permission is granted so the viewer can open the content URI
                            // that the download manager returns.
                            fileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            fileIntent.setAction(Intent.ACTION_VIEW);
                            fileIntent.setDataAndType(downloadManager.getUriForDownloadedFile(id), "image/*");
                            cxt.startActivity(fileIntent);

                            notifyEvent("downloaded");
                            break;
                        case DownloadManager.STATUS_FAILED:
                            notifyEvent("failed");
                            AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "Image download failed with reason: " + failure_reason);
                            break;
                    }

                    cxt.unregisterReceiver(this);
                    notifyListener(DownloadImageAction.this);
                }
            }
        };

        // The receiver is registered before enqueue so a fast completion cannot arrive while
        // nothing is listening.
        try {
            //register the download callback
            cxt.registerReceiver(onCompleteCallback, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            // create request based on url
            DownloadManager.Request request = new DownloadManager.Request(imageUri);

            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file name is the URL's last path segment: a URL ending in /img/ad.png is saved
            // as Downloads/ad.png and, without imageTitle, is also titled ad.png.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, new File(imageUri.getLastPathSegment()).getName());

            if (data.getParams().containsKey("imageTitle"))
                request.setTitle((String)data.getParams().get("imageTitle"));
            else
                request.setTitle(imageUri.getLastPathSegment());

            if (data.getParams().containsKey("imageDescription"))
                request.setDescription((String)data.getParams().get("imageDescription"));

            //and start the download
            downloadId = downloadManager.enqueue(request);

            notifyEvent("started");
        } catch (Exception e) {
            notifyEvent("error");
            AdLogger.log(LogLevel.DEVELOPER_ERRORS, "InteractiveAds", "Missing permission: android.permission.WRITE_EXTERNAL_STORAGE");
            // The receiver may already be registered here, so it is removed to keep the failed
            // action from reacting to later broadcasts; if registration itself failed, the
            // IllegalArgumentException is ignored.
            try {
                cxt.unregisterReceiver(onCompleteCallback);
            } catch (IllegalArgumentException ignored) {
                // receiver was not registered
            }
            notifyListener(this);
        }
    }
}
