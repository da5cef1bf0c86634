package fr.synonia.nrj.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import fr.synonia.nrj.models.App;
import fr.synonia.nrj.models.AppInfos;
import fr.synonia.nrj.models.Frequencies;
import fr.synonia.nrj.models.Frequency;
import fr.synonia.nrj.models.Genre;
import fr.synonia.nrj.models.Playlist;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.http.GET;

/**
 * The Gson deserializers, run through the Gson that ServiceFactory gives its services, on JSON
 * served from this machine. It runs with the manifest's App, whose context HttpClientHolder takes.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceFactoryGsonTest {

    interface Api {
        @GET("/json") AppInfos appInfos();
        @GET("/json") Frequencies frequencies();
        @GET("/json") Frequency frequency();
        @GET("/json") Playlist playlist();
    }

    private HttpServer server;
    private String body;
    private Api api;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        api = ServiceFactory.create(Api.class).createService("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String json(String singleQuoted) {
        return singleQuoted.replace('\'', '"');
    }

    @Test
    public void appInfosReadsGenresAppsAndSelections() {
        body = json("{'form':true,'mixtape':null,'menu':{'podcasts':null,'frequencies':true},"
                + "'genres':[{'id':'g1','label':'Pop','color':'#f00','webradios_list':[{'webradio':3,'logo':'l.png'}]}],"
                + "'other_apps':[{'label':'Other','picture':'o.png','android':{'scheme':'other://','url_store':'store'}},"
                + "{'label':'Web','android':{'url_store':'web'}}],"
                + "'highlighted_selection':{'label':'Best','webradios':[1,2]},"
                + "'espace_marketing':{'label':'M','capping':'','url_banner':'b','url_redirect':'r'}}");
        AppInfos infos = api.appInfos();

        assertTrue(infos.isFormEnabled());
        // A null mixtape is skipped, as is a null podcasts entry, which keeps its default.
        assertNull(infos.getMixtapeLabel());
        assertTrue(infos.hasFrequenciesMenu());
        assertFalse(infos.hasPodcastsMenu());
        Genre genre = infos.getGenres().get(0);
        assertEquals("Pop", genre.getName());
        assertEquals(3, genre.getHighlightWebRadios().get(0).getWebradio());
        App app = infos.getApps().get(0);
        assertEquals("other://", app.getScheme());
        assertEquals("store", app.getUrl());
        // an app with no scheme is still listed
        assertEquals("web", infos.getApps().get(1).getUrl());
        assertEquals(Arrays.asList(1, 2), infos.getHighlightedSelectionWebRadios());
        // An empty capping is left unset.
        assertEquals(0, infos.getMarketingCapping());
        assertEquals("r", infos.getMarketingRedirectUrl());

        body = "null";
        assertNull(api.appInfos());
    }

    @Test
    public void frequenciesAndFrequencyFollowTheirKeys() {
        body = json("{'frequencies':[{'city':'Paris','group_name':'IDF','frequency':'100.3'}]}");
        Frequency frequency = api.frequencies().getFrequencies().get(0);
        assertEquals("Paris", frequency.getCity());
        assertEquals("IDF", frequency.getGroupName());

        // Without the frequencies key, the defaults of Frequencies are kept.
        body = "{}";
        assertNull(api.frequencies().getFrequencies());

        body = json("{'data':{'city':'Lyon','frequency':'88.2'}}");
        assertEquals("88.2", api.frequency().getFrequency());
        // Without the data key, no Frequency.
        body = json("{'city':'Lyon'}");
        assertNull(api.frequency());
    }

    @Test
    public void playlistSkipsNullItems() {
        body = json("{'id_playlst':7,'update_tm':1500000000000,'media_mask':2,"
                + "'itms':[{'id':1,'tit':'Song','art':'Artist'},null]}");
        Playlist playlist = api.playlist();

        assertEquals(7, playlist.getId());
        assertEquals(1500000000000L, playlist.getUpdateTM());
        assertEquals(1, playlist.getMetadatas().size());
        assertEquals("Song", playlist.getMetadatas().get(0).getTitle());
    }
}
