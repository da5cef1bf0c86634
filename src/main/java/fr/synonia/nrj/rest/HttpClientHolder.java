/*
 * Builds one OkHttpClient when the class loads and hands that same client to every caller. It has
 * a 10485760-byte (10 MiB) disk cache under HttpCache in the app cache directory and 8-second
 * connect and read timeouts.
 */
package fr.synonia.nrj.rest;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import fr.synonia.nrj.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpClientHolder {

    private static HttpClientHolder INSTANCE = new HttpClientHolder();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpClientHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Runs during static initialisation, so BaseApplication's context must already exist when
     * getInstance is first reached.
     */
    private HttpClientHolder() {
        File cacheDir = new File(BaseApplication.getAppContext().getCacheDir().getAbsolutePath(), "HttpCache");

        Cache cache = null;
        try {
            cache = new Cache(cacheDir, 10485760);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the cache cannot be created, the client still works, only without response caching.
        if (cache != null) {
            client.setCache(cache);
        }

        if ("nostalgieliban".contains("dev")) {
            client.networkInterceptors().add(DevTestInterceptor.getInstance());
        }

        client.setConnectTimeout(8L, TimeUnit.SECONDS);
        client.setReadTimeout(8L, TimeUnit.SECONDS);
    }

    public OkHttpClient getClient() {
        return client;
    }
}
