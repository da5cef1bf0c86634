package fr.synonia.nrj.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.pswgroup.nostalgie.R;
import com.zenrevan.adshift.sdk.Bandeau;
import com.zenrevan.adshift.sdk.Interstitiel;
import com.zenrevan.adshift.sdk.models.Ad;

/**
 * An ad placement of the app, served by AdShift: show() runs a full-screen Interstitiel over the
 * activity, the show* methods put a Bandeau banner in a container. The server's answer decides the
 * ad's look; a banner stays hidden until an ad comes. Callbacks may come on a background thread.
 */
public class InterstitialAd {

    /** The ad's events. Callers override those they need. */
    public abstract static class AdListener {
        public void onAdLoaded(Object ad) {
        }

        public void onAdDisplayed(Object ad) {
        }

        public void onAdClosed() {
        }

        public void onAdFailed(Exception exception) {
        }

        public void onSuccess(Object response) {
        }

        public void onComplete() {
        }

        public void onError(Exception exception) {
        }
    }

    private final String placement;
    private Activity activity;
    private AdListener listener;

    InterstitialAd(String placement) {
        this.placement = placement;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void show() {
        load(new Interstitiel(activity, activity.getString(R.string.adshift_key), placement));
    }

    public void showStandard(ViewGroup container) {
        showBanner(container);
    }

    public void showAlternate(ViewGroup container) {
        showBanner(container);
    }

    public void showCompact(ViewGroup container) {
        showBanner(container);
    }

    public void showExtended(ViewGroup container) {
        showBanner(container);
    }

    /** Seconds a banner stays in before it slides out; 0: it stays, AdShift hides it itself. */
    public int getVisibleDuration() {
        return 0;
    }

    /** Seconds a banner stays out before it slides in again; 0: no slide cycle. */
    public int getHiddenDuration() {
        return 0;
    }

    private void showBanner(ViewGroup container) {
        Bandeau banner = new Bandeau(activity, activity.getString(R.string.adshift_key), placement);
        container.addView(banner);
        load(banner);
    }

    private void load(final Ad ad) {
        Ad.setServer(activity.getString(R.string.adshift_server));
        ad.setAdListener(new Ad.AdListener() {
            @Override
            public void onAdReady() {
                if (listener != null) {
                    listener.onAdLoaded(ad);
                    listener.onSuccess(ad);
                    listener.onAdDisplayed(ad);
                }
            }

            @Override
            public void onNoAd() {
                failed(new Exception("No ad for " + placement));
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                    listener.onComplete();
                }
            }

            @Override
            public void onError() {
                failed(new Exception("Ad request failed for " + placement));
            }
        });
        ad.scheduleLoad();
    }

    private void failed(Exception exception) {
        if (listener != null) {
            listener.onAdFailed(exception);
            listener.onError(exception);
        }
    }
}
