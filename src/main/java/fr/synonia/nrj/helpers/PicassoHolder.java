/*
 * Keeps one lazily created Picasso instance whose downloader uses an OkHttp client with a disk
 * cache under the app cache directory.
 */
package fr.synonia.nrj.helpers;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import fr.synonia.nrj.BaseApplication;

import java.io.File;
import java.io.IOException;

public class PicassoHolder {

    private static Picasso instance;

    /**
     * The context is used only for the first, throwaway builder; the kept instance is built from
     * the application context.
     */
    public static Picasso getPicasso(Context context) {

        if (instance == null) {
            // Overwritten a few lines down, so only the OkHttp-backed instance is returned.
            instance = new Picasso.Builder(context.getApplicationContext()).build();

            OkHttpClient client = new OkHttpClient();

            // Cache files go under a "picasso" folder in the app's cache directory.
            File cacheFile = new File(BaseApplication.getAppContext().getCacheDir().getAbsolutePath(), "picasso");
            Cache cache = null;
            try {
                // 10 * 1024 * 1024 is 10,485,760 bytes, a 10 MiB limit.
                cache = new Cache(cacheFile, 10 * 1024 * 1024);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If the cache could not be created, the client still works but without disk caching.
            if (cache != null) {
                client.setCache(cache);
            }

            // Images are fetched through the OkHttp client, so the cache set above applies to
            // them.
            instance = new Picasso.Builder(BaseApplication.getAppContext())
                    .downloader(new OkHttpDownloader(client))
                    .build();


        }

        return instance;
    }

}
