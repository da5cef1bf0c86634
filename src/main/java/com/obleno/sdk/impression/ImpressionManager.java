/*
 * Sets up impression sending for a context by initialising the persisted queue and then creating
 * an ImpressionSender, whose constructor starts its background send thread.
 */
package com.obleno.sdk.impression;

import android.content.Context;

import java.util.ArrayList;
import java.util.Timer;

public class ImpressionManager {
    private ImpressionSender sender;
    private ArrayList<ReportTask> pendingItems = null;

    private Timer timer = null;
    private ReportTask task = null;
    private long scheduledAt = -1;

    private long lastRunAt = -1;


    private class ReportTask {
    }

    public ImpressionManager(Context context) {
        ImpressionQueue.initialize(context);
        sender = new ImpressionSender(context);
    }
}
