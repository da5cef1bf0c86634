package fr.synonia.nrj.gear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.sdk.accessory.SAPeerAgent;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.Start;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.player.media.CatalogLoader;

import java.util.concurrent.TimeUnit;

import mts.MtsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SGearServiceTest {
    private final SAPeerAgent watch = new SAPeerAgent();

    @After
    public void stopServer() {
        MtsServer.stop();
    }

    /** Sends the watch's request on the agent's channel and waits for its answer; updates pushed meanwhile are passed over. */
    private JSONObject ask(String request) throws Exception {
        watch.send(12, request.getBytes());
        JSONObject answer;
        do {
            answer = new JSONObject(new String(watch.received.poll(10, TimeUnit.SECONDS)));
        } while (answer.getString("action").equals("update"));
        return answer;
    }

    @Test
    public void theWatchGetsTheFavouriteRadiosAndStartsOne() throws Exception {
        MtsServer.start();
        Application app = RuntimeEnvironment.getApplication();
        new CatalogLoader().load(app, null);
        Start.loopUntil(() -> BaseApplication.getWebRadio(21) != null);
        AppSettings.getInstance(app).addFavorite(BaseApplication.getWebRadio(21));
        watch.requestServiceConnection(Robolectric.buildService(SGearService.class).create().get());

        JSONObject radios = ask("{\"action\":\"getWebRadios\"}");
        assertEquals("Success", radios.getString("param1"));
        // the premium radio leads the favourites
        JSONArray favourites = new JSONObject(radios.getString("param2")).getJSONArray("webRadios");
        assertEquals(2, favourites.length());
        assertEquals("Nostalgie Rock", favourites.getJSONObject(1).getString("radioName"));

        JSONObject played = ask("{\"action\":\"playRadio\",\"param1\":\"21\"}");
        assertEquals("playradio", played.getString("action"));
        assertEquals("Success", played.getString("param1"));
        assertEquals(21, ((WebRadios) PlayerManager.getInstance().getMedia()).getRadioId());
        Intent started = shadowOf(app).getAllStartedServices().get(shadowOf(app).getAllStartedServices().size() - 1);
        assertEquals("action_play", started.getAction());

        JSONObject noRadio = ask("{\"action\":\"playRadio\",\"param1\":null}");
        assertEquals("Failure", noRadio.getString("param1"));
    }
}
