package fr.synonia.nrj.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.Start;
import fr.synonia.nrj.db.RepositoryHolder;
import fr.synonia.nrj.models.AppInfos;
import fr.synonia.nrj.models.Metadata;
import fr.synonia.nrj.models.Playlist;
import fr.synonia.nrj.models.Setup;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.player.MetadatasService;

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
 * Robolectric's ConnectivityManager reports a connected network, so HeaderInterceptor asks the
 * server rather than the cache.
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

    /** Collects a Retrofit callback's outcome. */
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

        T await() {
            Start.loopUntil(() -> outcome.get() != null);
            assertTrue("call failed: " + outcome.get(), outcome.get() instanceof Response);
            return body;
        }
    }

    @Test
    public void fetchesSetupAppInfosAndRadios() throws Exception {
        Result<Setup> setup = new Result<>();
        api().getSetup(context().getString(R.string.url_path_lang), version(), context().getString(R.string.mts_radio_id), setup);

        WebRadios premium = null;
        for (WebRadios radio : setup.await().getWebRadioses()) {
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

    /**
     * PlayerManager.like sends the like of the radio's current song and, once the server takes it,
     * stores the song by its sg; ListeningFragment looks each next metadata's sg up there and
     * offers no second rating for a rated song.
     */
    @Test
    public void aLikeComesBackInTheNextMetadata() throws Exception {
        String lang = context().getString(R.string.url_path_lang);
        int radioId = context().getResources().getInteger(R.integer.premium_id);
        Result<Playlist> current = new Result<>();
        api().getCurrentMetadataForRadios(lang, version(), radioId + ",21", current);
        Metadata playing = current.await().getMetadatas().get(0);
        assertEquals(radioId, playing.getPlaylistId());

        // MetadatasService's poll keeps the answer as the radio's playlist.
        MetadatasService.getPlaylist(radioId).getMetadatas().add(playing);
        WebRadios radio = new WebRadios();
        radio.setRadioId(radioId);
        PlayerManager.getInstance().setMedia(radio);
        RepositoryHolder holder = new RepositoryHolder(context());
        try {
            PlayerManager.getInstance().like();
            Start.loopUntil(() -> holder.songRepository.getById(playing.getSg()) != null);
        } finally {
            // Both singletons outlive this test in Robolectric's sandbox.
            MetadatasService.getPlaylist(radioId).getMetadatas().clear();
            PlayerManager.getInstance().setMedia(null);
        }

        // The next playlist (the song on air and those before it) holds the liked song once.
        Result<Playlist> next = new Result<>();
        api().getPlaylist(lang, version(), radioId, null, next);
        int rated = 0;
        for (Metadata metadata : next.await().getMetadatas()) {
            rated += holder.songRepository.getById(metadata.getSg()) != null ? 1 : 0;
        }
        assertEquals(1, rated);
    }
}
