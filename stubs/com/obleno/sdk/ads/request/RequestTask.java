// Stand-in for the obleno SDK's request task (not in the checkout), written from
// PodcastVastAdRequester's: work done off the main thread, then its completion.
package com.obleno.sdk.ads.request;

public abstract class RequestTask {

    /** Runs on the request's thread. */
    public abstract void execute();

    /** Runs on the main thread once execute() has returned. */
    public abstract void onComplete();
}
