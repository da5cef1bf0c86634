/*
 * Downloads a mixtape archive off the main thread into an external-storage folder named by the MD5
 * of its URL, unzips it and loads its info.json into the Mixtape. Progress, finish and cancel are
 * posted on the app bus. The task registers on that bus when constructed so a LogOutEvent can
 * cancel it, and both endings unregister it and drop its URL from BaseApplication's download-task
 * map.
 */
package fr.synonia.nrj.services;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.google.gson.Gson;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.FileUtils;
import fr.synonia.nrj.helpers.StringUtils;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.MixtapeInfos;
import fr.synonia.nrj.models.MixtapeSong;
import fr.synonia.nrj.models.events.DownloadCancelEvent;
import fr.synonia.nrj.models.events.DownloadFinishEvent;
import fr.synonia.nrj.models.events.DownloadProgressEvent;
import fr.synonia.nrj.models.events.DownloadStartEvent;
import fr.synonia.nrj.models.events.LogOutEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class MixtapeDownloadTask extends AsyncTask<Void, Long, Boolean> {

    private final Mixtape mixtape;
    /**
     * Set just before the output stream opens, so handleCancel can delete a partial archive; it
     * stays null if the task stops earlier.
     */
    private File targetFile;
    /**
     * Last whole percentage that was posted, which limits progress events to one per percent step.
     */
    private int lastProgress = 0;

    public MixtapeDownloadTask(Mixtape mixtape) {
        this.mixtape = mixtape;
        BaseApplication.getBus().register(this);
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // Returning before DownloadStartEvent means listeners receive a DownloadCancelEvent
        // without a matching start.
        if (mixtape.getUrl() == null) {
            return false;
        }

        BaseApplication.getBus().post(new DownloadStartEvent(mixtape.getTitle(), mixtape.getRadioId()));
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(mixtape.getUrl()).get().build();
        Call call = client.newCall(request);
        Response response;
        try {
            response = call.execute();
            if (response.code() != HttpURLConnection.HTTP_OK) {
                response.body().close();
                return false;
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                inputStream = response.body().byteStream();
                byte[] buffer = new byte[4096];

                long downloadedSize = 0;
                // contentLength is -1 when the server sends no length, so the completeness check
                // below cannot match and the download ends as a failure.
                long totalSize = response.body().contentLength();

                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return false;
                }

                // Hashing the URL gives each mixtape a fixed folder, so downloading the same URL
                // again writes into the same place.
                String md5 = StringUtils.md5(mixtape.getUrl());
                mixtape.setFolderName(md5);
                String targetFolder = Environment.getExternalStorageDirectory()
                        + File.separator
                        + BaseApplication.getAppContext().getString(R.string.app_name).replace(" ", "_")
                        + File.separator + BaseApplication.getAppContext().getString(R.string.mixtapes_folder_name)
                        + File.separator + md5;

                mixtape.setTargetFolder(targetFolder);
                File targetFolderObject = new File(targetFolder);

                targetFolderObject.mkdirs();

                String fileName = Uri.parse(mixtape.getUrl()).getLastPathSegment();
                targetFile = new File(targetFolder, fileName);
                outputStream = new FileOutputStream(targetFile);

                publishProgress(0L, totalSize);

                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    downloadedSize += read;
                    // publishProgress only queues the pair, and onProgressUpdate runs later on the
                    // main thread.
                    publishProgress(downloadedSize, totalSize);
                    outputStream.write(buffer, 0, read);

                    // Cancellation is only noticed between chunks; once cancelled, AsyncTask calls
                    // onCancelled instead of onPostExecute.
                    if (isCancelled()) {
                        return false;
                    }
                }

                // A byte count equal to the advertised length is the only sign the archive is
                // complete; a stream of any other length returns false.
                if (downloadedSize == totalSize) {
                    FileUtils.unzip(targetFile.getAbsolutePath(), targetFile.getParent());
                    File jsonFile = new File(targetFile.getParent() + File.separator + "info.json");
                    BufferedReader bufferedReader = new BufferedReader(new FileReader(jsonFile));
                    MixtapeInfos fromJson;
                    try {
                        fromJson = new Gson().fromJson(bufferedReader, MixtapeInfos.class);
                    } finally {
                        bufferedReader.close();
                    }
                    // Cover paths in info.json are relative to the archive, so each one is
                    // prefixed with the extraction folder; for example "cover.jpg" becomes
                    // "<folder>/cover.jpg".
                    for (MixtapeSong mixtapeSong : fromJson.getPlaylist()) {
                        mixtapeSong.setCover(targetFile.getParent() + File.separator + mixtapeSong.getCover());
                    }

                    mixtape.setInfos(fromJson);
                    mixtape.setLocalUrl(targetFile.getParent() + File.separator + fromJson.getAudio());
                    // Only the archive is deleted; the extracted files stay in the folder.
                    targetFile.delete();
                    return true;
                }

                return false;

            } catch (IOException e) {
                // Failures while reading, writing, unzipping or parsing all end as false, and the
                // finally block still closes both streams.
                return false;
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // Counts are narrowed to int before dividing; for example, 512000 of 1024000 bytes gives
        // 50.0.
        float percentage = values[0].intValue() * 100f / values[1].intValue();

        // The comparison is strict and starts from 0, so the initial 0% report posts nothing, and
        // each event needs a rise of at least one point after rounding.
        if (lastProgress < Math.round(percentage)) {
            BaseApplication.getBus().post(new DownloadProgressEvent(mixtape.getUrl(), values[1].intValue(), values[0].intValue()));
            lastProgress = Math.round(percentage);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            mixtape.setClosed(true);
            AppSettings.getInstance(BaseApplication.getAppContext()).addMixtape(mixtape);
            BaseApplication.getBus().post(new DownloadFinishEvent(mixtape.getUrl(), mixtape.getTitle(), mixtape.getRadioId()));
        } else {
            BaseApplication.getBus().post(new DownloadCancelEvent(mixtape.getUrl()));
        }

        // Both outcomes free this URL's slot in the task map and stop the task receiving bus
        // events.
        BaseApplication.getDownloadTasks().remove(mixtape.getUrl());
        BaseApplication.getBus().unregister(this);
    }

    /**
     * AsyncTask calls this overload after a cancel. Both overloads route to handleCancel, the
     * no-argument one passing false.
     */
    @Override
    protected void onCancelled(Boolean success) {
        handleCancel(success);
    }

    @Override
    protected void onCancelled() {
        handleCancel(false);
    }

    /**
     * Mirrors the failure branch of onPostExecute and also deletes any partly written archive.
     */
    protected void handleCancel(Boolean success) {
        if (targetFile != null && targetFile.exists()) {
            targetFile.delete();
        }

        BaseApplication.getDownloadTasks().remove(mixtape.getUrl());
        BaseApplication.getBus().post(new DownloadCancelEvent(mixtape.getUrl()));
        BaseApplication.getBus().unregister(this);
    }

    @Subscribe
    public void onLogOutEvent(LogOutEvent event) {
        // cancel(true) also interrupts the worker thread; otherwise the read loop stops at its
        // next isCancelled check.
        this.cancel(true);
    }
}
