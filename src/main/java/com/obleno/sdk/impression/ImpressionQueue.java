/*
 * Holds impression requests in a process-wide list that is persisted as JSON in the app's files
 * directory, with a running character total used to cap its size. initialize must run first,
 * because it sets the file paths and loads any saved queue. enqueue appends requests, trims the
 * oldest and saves. Removing a request through iterator() lowers the total and rewrites the file.
 * Each save writes a temporary file and renames it over the real one.
 */
package com.obleno.sdk.impression;

import android.content.Context;
import android.util.Log;

import com.obleno.sdk.OblenoConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class ImpressionQueue {
    /**
     * Created eagerly; every static method works on this one instance.
     */
    private final static ImpressionQueue instance = new ImpressionQueue();

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * These three are set by initialize, and saveQueue and loadQueue throw IllegalStateException
     * while they are null.
     */
    private static Context context;
    private static File directory;
    private static File file;

    private QueueData queue = new QueueData();
    private long queueBytes = 0;

    private ImpressionQueue() {
    }

    public static int size() {
        // Counts requests, not characters.
        return instance.queue.requests.size();
    }

    public static void initialize(Context context) {
        ImpressionQueue.context = context;
        ImpressionQueue.directory = new File(context.getFilesDir(), "obleno");
        ImpressionQueue.file = new File(directory, "impressionQueue.json");
        // A missing or unreadable file leaves the empty QueueData in place.
        loadQueue();
    }

    /**
     * All requests are appended first and trimmed afterwards. With a limit of 100, a total of 60
     * and two new 30-character requests, the total reaches 120, the oldest 60-character request is
     * dropped and 60 remains.
     */
    public static void enqueue(Collection<ImpressionRequest> requests) {
        instance.queue.requests.addAll(requests);
        for (ImpressionRequest request: requests) {
            instance.queueBytes += request.getUrl().toString().length();
        }
        // Drop the oldest requests while over the size limit, keeping at least one
        while (instance.queueBytes > OblenoConfig.getInstance().getMaxQueueBytes() && instance.queue.requests.size() > 1) {
            // The length is subtracted before remove(0) shifts the list, so the entry subtracted
            // is the one removed.
            instance.queueBytes -= instance.queue.requests.get(0).getUrl().toString().length();
            instance.queue.requests.remove(0);
        }
        saveQueue();
    }

    /**
     * The iterator is backed by the live list, so its remove changes the queue directly, and any
     * enqueue means a new iterator must be fetched.
     */
    public static Iterator<ImpressionRequest> iterator() {
        return new QueueIterator(instance.queue.requests);
    }

    /**
     * Called only from QueueIterator.remove, so each removal through the iterator is written to
     * disk at once.
     */
    private static void onRemoved(ImpressionRequest request) {
        instance.queueBytes -= request.getUrl().toString().length();
        saveQueue();
    }

    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        // The same Gson setup is used for reading and writing, so the "added" dates round-trip;
        // this pattern keeps only whole seconds.
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        return builder.create();
    }

    private static void saveQueue() {
        if (directory == null || file == null) {
            throw new IllegalStateException("setContext not called before save");
        }

        String json = createGson().toJson(instance.queue);

        // The return value of mkdirs is ignored; if the directory cannot be made, opening the
        // stream fails and is logged below.
        directory.mkdirs();
        // Writing to a temporary file and then renaming it leaves the previous file intact if the
        // write stops partway.
        File tmpFile = new File(directory, "impressionQueue.json.tmp");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(tmpFile);
            stream.write(json.getBytes(UTF8));
        } catch (FileNotFoundException e) {
            Log.e("SafeReporting", String.format("Could not save request queue: %s", e.getMessage()));
            // On failure the in-memory queue is unchanged, and the next save writes the full
            // contents again.
            return;
        } catch (IOException e) {
            Log.e("SafeReporting", String.format("Could not save request queue: %s", e.getMessage()));
            return;
        } finally {
            if (stream != null) {
                try { stream.close(); } catch (IOException e) {}
            }
        }

        if (!tmpFile.renameTo(file)) {
            Log.e("SafeReporting", String.format("Could not write %s", file.getAbsolutePath()));
        }
    }

    /**
     * Wraps the list so the file holds an object with a "requests" array.
     */
    private final static class QueueData {
        @SerializedName("requests")
        private final ArrayList<ImpressionRequest> requests = new ArrayList<ImpressionRequest>();
    }

    /**
     * On first run no file exists yet; this is logged, and the empty queue stays with a total of
     * 0.
     */
    private static void loadQueue() {
        if (file == null) {
            throw new IllegalStateException("setContext not called before save");
        }

        Gson gson = createGson();
        FileReader reader = null;
        try {
            reader = new FileReader(file);
            instance.queue = gson.fromJson(reader, QueueData.class);
        } catch (FileNotFoundException e) {
            Log.e("SafeReporting", String.format("Could not read request queue: %s", e.getMessage()));
            return;
        } catch (JsonIOException e) {
            Log.e("SafeReporting", String.format("Could not read request queue: %s", e.getMessage()));
            return;
        } catch (JsonSyntaxException e) {
            Log.e("SafeReporting", String.format("Could not read request queue: %s", e.getMessage()));
            return;
        } finally {
            if (reader != null) {
                try { reader.close(); } catch (IOException e) {}
            }
        }
        // The character total is not stored in the file, so it is rebuilt from the loaded
        // requests.
        instance.queueBytes = 0;
        for (ImpressionRequest request : instance.queue.requests) {
            instance.queueBytes += request.getUrl().toString().length();
        }
    }

    // Walks the queue from the newest request to the oldest
    private final static class QueueIterator implements Iterator<ImpressionRequest> {
        /**
         * Starts past the last element, so previous() returns the newest first: for [A, B, C] the
         * order is C, B, A.
         */
        private final ListIterator<ImpressionRequest> listIterator;
        /**
         * Remembers the last request returned so that remove can pass it to onRemoved.
         */
        private ImpressionRequest current = null;

        public QueueIterator(List<ImpressionRequest> queue) {
            listIterator = queue.listIterator(queue.size());
        }

        public ImpressionRequest previousRequest() {
            current = listIterator.previous();
            return current;
        }

        @Override
        public boolean hasNext() {
            return listIterator.hasPrevious();
        }

        @Override
        public ImpressionRequest next() {
            return previousRequest();
        }

        @Override
        public void remove() {
            // Removes the element last returned by previous(); calling remove before next() makes
            // ListIterator throw IllegalStateException.
            listIterator.remove();
            ImpressionQueue.onRemoved(current);
        }
    }
}
