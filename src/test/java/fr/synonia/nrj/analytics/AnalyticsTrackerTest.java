package fr.synonia.nrj.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pswgroup.nostalgie.R;

import java.util.List;
import java.util.Map;

import audience.AudienceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    private static Map<String, String> lastHit() {
        List<Map<String, String>> hits = AudienceService.getHits();
        return hits.get(hits.size() - 1);
    }

    @Test
    public void aPageHitCarriesTheResolvedLevelAndPage() {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsTracker.init(context);
        // FrequenciesFragment's chain.
        AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelFrequencies).setPage(R.string.NRJPageFrequencies).send();

        Map<String, String> hit = lastHit();
        assertEquals("page", hit.get("type"));
        assertEquals(String.valueOf(context.getResources().getInteger(R.integer.NRJLevelFrequencies)), hit.get("level"));
        assertEquals(context.getString(R.string.NRJPageFrequencies), hit.get("page"));
    }

    @Test
    public void eachHitStartsEmptyAndAPlaybackEndsWithItsStop() {
        AnalyticsTracker.init(RuntimeEnvironment.getApplication());
        AnalyticsTracker.getInstance().setChapter("home").sendClick("like");
        AnalyticsTracker playback = AnalyticsTracker.getInstance().trackPlayback(null, "AUDIO_PLAY", 30);
        assertEquals(null, lastHit().get("chapter"));
        assertEquals("play", lastHit().get("type"));

        playback.stopTracking();
        assertEquals("stop", lastHit().get("type"));
        assertEquals("AUDIO_PLAY", lastHit().get("media_type"));
    }
}
