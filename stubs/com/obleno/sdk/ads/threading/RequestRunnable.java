// Stand-in for the obleno SDK's request runnable (not in the checkout): runs a task on its thread,
// then hands its completion to the main thread.
package com.obleno.sdk.ads.threading;

import android.os.Handler;
import android.os.Looper;

import com.obleno.sdk.ads.request.RequestTask;

public class RequestRunnable implements Runnable {

    private final RequestTask task;

    public RequestRunnable(RequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.onComplete();
            }
        });
    }
}
