package fr.synonia.nrj.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.helpers.StreamItemBuilder;
import fr.synonia.nrj.models.PlayingItem;
import fr.synonia.nrj.models.WebRadios;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The listening quality chosen on its settings screen picks the stream. Runs in fr.synonia.nrj.App. */
@RunWith(RobolectricTestRunner.class)
public class SettingsListeningQualityActivityTest {

    private static PlayingItem firstStream() {
        WebRadios radio = new WebRadios();
        radio.setUrlHdAac("http://127.0.0.1:8089/streams/1/hd");
        radio.setUrl64kAac("http://127.0.0.1:8089/streams/1/64");
        return StreamItemBuilder.getPlayingItem(radio, null, 0);
    }

    @Test
    public void qualityChoiceChangesTheStream() {
        SettingsListeningQualityActivity screen = Robolectric.buildActivity(SettingsListeningQualityActivity.class).setup().get();
        screen.findViewById(R.id.clickableLayout2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PlayingItem high = firstStream();
        assertTrue(high.isHD());
        assertTrue(high.getUrl().startsWith("http://127.0.0.1:8089/streams/1/hd"));

        screen.findViewById(R.id.clickableLayout1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PlayingItem low = firstStream();
        assertFalse(low.isHD());
        assertTrue(low.getUrl().startsWith("http://127.0.0.1:8089/streams/1/64"));
    }
}
