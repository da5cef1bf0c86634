package fr.synonia.nrj.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    /** No ad server runs at adshift_server: the splash interstitial reports its failure. */
    @Test
    public void interstitialWithoutAdServerCallsTheFailureCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConstants.getInstance().init();
        InterstitialAd ad = AppConstants.getInstance().getInterstitial(AppConstants.SPLASH_INTERSTITIAL);
        final CountDownLatch failed = new CountDownLatch(1);
        ad.setActivity(activity);
        ad.setAdListener(new InterstitialAd.AdListener() {
            @Override
            public void onAdFailed(Exception exception) {
                failed.countDown();
            }
        });
        ad.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(failed.await(10, TimeUnit.SECONDS));
    }
}
