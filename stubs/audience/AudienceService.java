package audience;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the audience measurement service that AnalyticsTracker and ScreenTracker report
 * to (the code doesn't name it, and it isn't rebuilt). It receives each finished hit, logs it and
 * keeps it in memory.
 */
public final class AudienceService {

    private static final List<Map<String, String>> HITS = new ArrayList<>();

    private AudienceService() {
    }

    public static synchronized void send(Map<String, String> hit) {
        Log.d("AudienceService", hit.toString());
        HITS.add(hit);
    }

    /**
     * The hits received so far, oldest first.
     */
    public static synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(HITS);
    }
}
