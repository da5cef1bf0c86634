/*
 * Runs one background thread that sends queued impression requests one at a time, walking the
 * queue from newest to oldest in repeated passes. Successfully sent or expired requests are
 * removed from the queue. Failures keep the request and push the next send back with exponential
 * backoff. Lists placed in pending are moved into the queue under the sender's monitor, and the
 * loop also waits on that monitor, so a notify on this sender wakes it.
 */
package com.obleno.sdk.impression;

import android.content.Context;
import android.util.Log;

import com.obleno.sdk.OblenoConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImpressionSender {
    private SendLoop sendLoop = new SendLoop();
    private List<ImpressionRequest> pending;


    private class SendLoop implements Runnable {
        /**
         * Written by the loop thread. nextSendNanos is the earliest time the next send may happen,
         * backoffNanos is 0 after a success, and queueSize is the last queue size observed.
         */
        volatile long nextSendNanos;
        volatile long backoffNanos;
        volatile int queueSize;

        @Override
        public void run() {
            nextSendNanos = System.nanoTime();
            backoffNanos = 0;

            // Hosts already tried during the current pass while backing off; the map is cleared
            // whenever a new pass starts.
            Map<String, Boolean> hosts = new HashMap<String, Boolean>();
            queueSize = ImpressionQueue.size();

            Iterator<ImpressionRequest> queueIterator = null;
            while (true) {
                // A fresh iterator at the start of each pass makes the loop cycle over the queue
                // indefinitely.
                if (queueIterator == null || !queueIterator.hasNext()) {
                    queueIterator = ImpressionQueue.iterator();
                    hosts.clear();
                }

                List<ImpressionRequest> pendingList = null;
                synchronized (ImpressionSender.this) {
                    // Takes ownership of the pending list and clears the field while holding the
                    // lock.
                    if (pending != null && !pending.isEmpty()) {
                        pendingList = pending;
                        pending = null;
                    }

                    // Sleeps when nothing is pending and either the queue is empty or the backoff
                    // delay has not yet passed.
                    if (pendingList == null && (!queueIterator.hasNext() || System.nanoTime() < nextSendNanos)) {
                        // An empty queue waits until notified (0 means no timeout)
                        long ms;
                        if (!queueIterator.hasNext()) {
                            ms = 0;
                        } else {
                            ms = (nextSendNanos - System.nanoTime()) / 1000000;
                            // With 500,000 ns left, the division gives 0 ms, which wait() would
                            // treat as "no timeout", so it is raised to 1.
                            if (ms == 0) ms = 1;
                        }

                        Log.v("SafeReporting", String.format("Sleeping for %dms", ms));
                        try {
                            ImpressionSender.this.wait(ms);
                        } catch (InterruptedException e) {}
                        // Continuing re-checks everything after waking, and the current iterator
                        // is kept unless it is exhausted.
                        continue;
                    }
                }

                if (pendingList != null) {
                    // Enqueue runs outside the lock. It changes the list, so a new iterator
                    // replaces the old one, which would otherwise throw
                    // ConcurrentModificationException.
                    ImpressionQueue.enqueue(pendingList);
                    queueSize = ImpressionQueue.size();
                    queueIterator = ImpressionQueue.iterator();
                }

                ImpressionRequest request = queueIterator.next();
                // Expired requests are dropped without being sent, and the backoff is left as it
                // is.
                if (request.isExpired()) {
                    queueIterator.remove();
                    queueSize = ImpressionQueue.size();
                    continue;
                }

                // While backing off, try each host at most once per pass over the queue
                if (backoffNanos >= OblenoConfig.getInstance().getHostLimitThresholdMs() * 1000000L) {
                    // When the threshold is 4000 ms, failures that raise the backoff from 1 s to 2
                    // s and then 4 s turn this on. After that, a request whose host was already
                    // tried in this pass is skipped without sending and stays queued.
                    String host = request.getUrl().getHost();
                    Boolean firedAt = hosts.get(host);
                    if (Boolean.TRUE.equals(firedAt)) {
                        continue;
                    } else {
                        hosts.put(host, true);
                    }
                }

                // A success resets the backoff, and because nextSendNanos is already in the past,
                // the next request goes out without waiting.
                if (sendRequest(request)) {
                    queueIterator.remove();
                    queueSize = ImpressionQueue.size();
                    backoffNanos = 0;
                } else {
                    if (backoffNanos == 0) {
                        // The delay starts at 1 s and doubles on each failure until it reaches the
                        // cap. With a 60000 ms cap it runs 1, 2, 4, 8, 16, 32 and then 60 s.
                        backoffNanos = 1000000000;
                    } else {
                        backoffNanos *= 2;
                        if (backoffNanos > OblenoConfig.getInstance().getMaxBackoffMs() * 1000000L) {
                            backoffNanos = OblenoConfig.getInstance().getMaxBackoffMs() * 1000000L;
                        }
                    }
                    // The failed request stays queued and the iterator moves on, so the next older
                    // request is tried once the delay has passed.
                    nextSendNanos = System.nanoTime() + backoffNanos;
                }
            }
        }
    }

    public ImpressionSender(Context context) {
        ImpressionQueue.initialize(context);
        new Thread(sendLoop).start();
    }

    /**
     * Returns true only for HTTP 200; any other status, including other 2xx codes, counts as a
     * failure and triggers backoff.
     */
    private boolean sendRequest(ImpressionRequest request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection)request.getUrl().openConnection();
            // The same configured value, in milliseconds, limits both connecting and reading.
            conn.setConnectTimeout(OblenoConfig.getInstance().getRequestTimeout());
            conn.setReadTimeout(OblenoConfig.getInstance().getRequestTimeout());
            conn.setInstanceFollowRedirects(true);
            conn.connect();

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("SafeReporting", String.format("Impression request failed: got HTTP %d", conn.getResponseCode()));
                return false;
            }

        } catch (IOException e) {
            Log.e("SafeReporting", String.format("Could not send impression request: %s", e.getMessage()));
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }

        return true;
    }
}
