/*
 * Background HTTP GET built on AsyncTask that turns one URL into an HttpResponse and hands it to a
 * listener. fetch sets the expected MIME type and listener before starting the task, and
 * doInBackground then runs download on the executor thread. download decodes the body as a Bitmap
 * when an image type is expected and as UTF-8 text otherwise. Failures become responses with
 * negative codes, and the connection is released in every case. The listener therefore runs on the
 * background thread, not the UI thread.
 */
package com.obleno.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obleno.sdk.AppExecutors;
import com.obleno.sdk.ad.adbreak.CompanionAdManager;
import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeoutException;

public class HttpFetchTask extends AsyncTask<String, Void, Void> {

    /**
     * Result passed to the listener; body is a String, a Bitmap, null when image decoding fails,
     * or "" on error responses.
     */
    public class HttpResponse {
        private int responseCode;
        private Object body;
        private String contentType;
        private String contentEncoding;

        HttpResponse(int responseCode, Object body, String contentType, String contentEncoding) {
            this.responseCode = responseCode;
            this.body = body;
            this.contentType = contentType;
            this.contentEncoding = contentEncoding;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public Object getBody() {
            return body;
        }

        public String getContentEncoding() {
            return contentEncoding;
        }

        public String getContentType() {
            return contentType;
        }
    }

    private static final String TAG = HttpFetchTask.class.getSimpleName();

    private HttpFetchListener listener;
    private HttpURLConnection connection;
    private String expectedMimeType;

    /**
     * Uses the SDK's shared AppExecutors.executor instead of AsyncTask's default serial executor.
     */
    public static HttpFetchTask fetch(String  expectedMimeType, HttpFetchListener listener, String url) {
        return fetch(expectedMimeType, listener, AppExecutors.executor,  url);
    }

    public static HttpFetchTask fetch(String expectedMimeType, HttpFetchListener listener, Executor executor, String url) {

        // The MIME type and listener must be set before executeOnExecutor, because download reads
        // both fields on the worker thread.
        HttpFetchTask task = new HttpFetchTask();
        task.setExpectedMimeType(expectedMimeType);
        task.setListener(listener);
        task.executeOnExecutor(executor,url);
        return task;
    }

    /**
     * A null listener simply drops the response; the request is still made.
     */
    private void deliver(HttpResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
    // Async Task will call this method. This will convert the response into HttpResponse object of the request sent.
    protected Void download(String... params) {
        try {
            // Lets the TimeoutException handler compile; never runs
            if (false) {
                throw new TimeoutException();
            }
            // params[0] is the only URL used; any extra arguments are ignored.
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            // Both the read and connect timeouts use CompanionAdManager.refreshIntervalMs, so a
            // fetch cannot outlast one companion refresh interval.
            connection.setReadTimeout(CompanionAdManager.refreshIntervalMs);
            connection.setConnectTimeout(CompanionAdManager.refreshIntervalMs);
            int responseCode = connection.getResponseCode();
            String contentType = connection.getContentType();
            String contentEncoding = connection.getContentEncoding();
            String stringBody = null;
            Bitmap bitmapBody = null;

            // HttpURLConnection throws an IOException here for HTTP error statuses such as 404,
            // which sends control to the Throwable handler instead of delivering that status code.
            InputStream is = connection.getInputStream();
            // The check is case-insensitive, so "image/png" and "IMAGE/JPEG" both take the Bitmap
            // path; a mismatch with the server's Content-Type is only logged and the decoded body
            // is still delivered.
            if (expectedMimeType != null &&  expectedMimeType.toLowerCase().contains("image")) {
                bitmapBody = BitmapFactory.decodeStream(is);
                if(!expectedMimeType.equalsIgnoreCase(contentType)) {
                    AdLogger.log(LogLevel.ERRORS, TAG, "MIME Types does not match. Excepted = " + expectedMimeType + " HttpResponse ContentType = " + contentType);
                }

            }
            else {
                stringBody = MiscUtils.readStream(is, 1024, "UTF-8");
            }

            // A non-null string body wins; otherwise the Bitmap is used, which may itself be null
            // if decoding failed.
            HttpResponse response = new HttpResponse(responseCode, stringBody != null ? stringBody : bitmapBody, contentType, contentEncoding);
            deliver(response);
        }
        catch (TimeoutException e) {
            e.printStackTrace();
            AdLogger.log(LogLevel.ERRORS, TAG, TAG + " TimeoutException = " + CompanionAdManager.refreshIntervalMs);
            // Code -2 marks a timeout, distinct from -100 for every other failure.
            HttpResponse response = new HttpResponse(-2, "", "", "");
            deliver(response);
        }
        catch (Throwable t) {
            try {
                // The error body is read only for logging; if there is no connection or error
                // stream, the resulting exception is swallowed.
                String errorStream = MiscUtils.readStream(connection.getErrorStream(), 1024, "UTF-8");
                AdLogger.log(LogLevel.ERRORS, TAG, " ErrorStream = "+errorStream);
            } catch (Exception e) {}

            AdLogger.log(LogLevel.ERRORS, TAG, "Exception type: " + t.getClass().getSimpleName() + " with message: " + t.getMessage());
            t.printStackTrace();
            // Any failure, including an HTTP error status, reaches the listener as code -100 with
            // empty strings.
            HttpResponse response = new HttpResponse(-100, "", "", "");
            deliver(response);
        }
        finally {
            // Runs on every path, after the listener has been called, so listeners must not expect
            // the connection to still be open.
            disconnect();
        }
        return null;
    }

    // Cancel connection to the server
    public synchronized void disconnect() {
        // Nulling the field makes repeated calls harmless; the method is synchronized so an
        // outside caller and the worker's finally block do not disconnect at the same time.
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    // Set listener to handle success or failure callback
    public  void setListener(HttpFetchListener listener) {
        this.listener = listener;
    }

    // Type of response expected to be  sent from server.
    public void setExpectedMimeType(String expectedMimeType) {
        this.expectedMimeType = expectedMimeType;
    }

    @Override
    protected Void doInBackground(String... voids) {
        // AsyncTask's background entry point; download delivers through the listener and the Void
        // result is always null.
        return download(voids);
    }

}
