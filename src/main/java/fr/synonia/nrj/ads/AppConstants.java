package fr.synonia.nrj.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ad placements: the ids of its banners and interstitials, the banner formats, and the
 * ads made for them. Until init() runs, no ad is handed out and callers skip their ads.
 */
public class AppConstants {

    public static final int FORMAT_STANDARD = 0;
    public static final int FORMAT_ALTERNATE = 1;
    public static final int FORMAT_COMPACT = 2;
    public static final int FORMAT_EXTENDED = 3;

    public static final String SPLASH_INTERSTITIAL = "splash";
    public static final int INTERSTITIAL_ID = 10;
    public static final int BANNER_PODCASTS = 11;
    public static final int MIXTAPES_BANNER = 12;
    public static final int FREQUENCIES_BANNER = 13;

    /** The format of the podcast episodes' banner. */
    public static int bannerType = FORMAT_STANDARD;

    private static AppConstants instance;

    private Map<String, InterstitialAd> ads;

    public static synchronized AppConstants getInstance() {
        if (instance == null) {
            instance = new AppConstants();
        }
        return instance;
    }

    public void init() {
        ads = new HashMap<>();
    }

    /** The interstitial of the named placement, or null before init(). */
    public synchronized InterstitialAd getInterstitial(String placement) {
        if (ads == null) {
            return null;
        }
        InterstitialAd ad = ads.get(placement);
        if (ad == null) {
            ad = new InterstitialAd(placement);
            ads.put(placement, ad);
        }
        return ad;
    }

    /** The ad of the placement with that id, or null before init(). */
    public InterstitialAd getAd(int id) {
        return getInterstitial(String.valueOf(id));
    }
}
