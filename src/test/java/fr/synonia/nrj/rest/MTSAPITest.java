package fr.synonia.nrj.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.models.AppInfos;
import fr.synonia.nrj.models.Metadata;
import fr.synonia.nrj.models.Playlist;
import fr.synonia.nrj.models.Setup;
import fr.synonia.nrj.models.WebRadios;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

import mts.MtsServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The radio API as the app calls it: ServiceFactory and MTSAPI against the replacement server.
 * Runs in fr.synonia.nrj.App, whose onCreate gives ServiceFactory's HTTP client its context.
 */
@RunWith(RobolectricTestRunner.class)
public class MTSAPITest {

    @BeforeClass
    public static void startServer() throws Exception {
        MtsServer.start();
    }

    @AfterClass
    public static void stopServer() {
        MtsServer.stop();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static MTSAPI api() {
        return ServiceFactory.create(MTSAPI.class).createService(context().getString(R.string.mts_base_url));
    }

    private static Integer version() {
        int version = context().getResources().getInteger(R.integer.ws_version_number);
        return version >= 2 ? version : null;
    }

    /** Collects a Retrofit callback's outcome; the callback runs on the main looper. */
    private static class Result<T> implements Callback<T> {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        T body;

        @Override
        public void success(T body, Response response) {
            this.body = body;
            outcome.set(response);
        }

        @Override
        public void failure(RetrofitError error) {
            outcome.set(error);
        }

        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 800 && outcome.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("call failed: " + outcome.get(), outcome.get() instanceof Response);
            return this;
        }
    }

    @Test
    public void fetchesSetupAppInfosAndRadios() throws Exception {
        Result<Setup> setup = new Result<>();
        api().getSetup(context().getString(R.string.url_path_lang), version(), context().getString(R.string.mts_radio_id), setup);
        setup.await();

        WebRadios premium = null;
        for (WebRadios radio : setup.body.getWebRadioses()) {
            if (radio.getRadioId() == context().getResources().getInteger(R.integer.premium_id)) {
                premium = radio;
            }
        }
        assertNotNull("the premium radio is among the radios", premium);
        assertTrue(premium.getUrl128kMp3().startsWith(context().getString(R.string.mts_base_url) + "streams/"));
        assertTrue(setup.body.getRadioPics().startsWith(context().getString(R.string.mts_base_url)));

        // The synchronous form, as MoodCatalog calls it; AppInfosDeserializer reads the menu and genres.
        AppInfos appInfos = api().getAppInfos(context().getString(R.string.url_path_lang), 3, context().getString(R.string.mts_radio_id));
        assertTrue(appInfos.hasPodcastsMenu());
        assertEquals("Rock", appInfos.getGenres().get(0).getName());
        assertEquals(21, appInfos.getGenres().get(0).getHighlightWebRadios().get(0).getWebradio());
    }

    @Test
    public void aLikeComesBackInTheNextMetadata() throws Exception {
        String lang = context().getString(R.string.url_path_lang);
        Result<Playlist> before = new Result<>();
        api().getCurrentMetadataForRadios(lang, version(), "18,21", before);
        Metadata playing = before.await().body.getMetadatas().get(0);
        assertEquals(18, playing.getPlaylistId());

        // PlayerManager.likeTrack sends sg, artist and title URL-encoded.
        Result<retrofit.ResponseCallback> like = new Result<>();
        api().like(lang, version(), 18, URLEncoder.encode(playing.getSg(), "utf-8"),
                URLEncoder.encode(playing.getArtistName(), "utf-8"), URLEncoder.encode(playing.getTitle(), "utf-8"), like);
        like.await();

        // Metadata has no field for likes: the server's own JSON carries them. The radio's
        // playlist still holds the liked song if the next one has started since.
        URL playlist = new URL(context().getString(R.string.mts_base_url) + "playlist?radio=18");
        int likes = -1;
        try (InputStreamReader reader = new InputStreamReader(playlist.openStream(), "UTF-8")) {
            for (JsonElement item : new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("itms")) {
                if (item.getAsJsonObject().get("sg").getAsString().equals(playing.getSg())) {
                    likes = item.getAsJsonObject().get("likes").getAsInt();
                }
            }
        }
        assertEquals(1, likes);
    }
}
