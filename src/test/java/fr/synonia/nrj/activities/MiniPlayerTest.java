package fr.synonia.nrj.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.Start;
import fr.synonia.nrj.fragments.MenuFragment;
import fr.synonia.nrj.fragments.PodcastsFragment;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.player.MetadatasService;
import fr.synonia.nrj.services.player.NRJPlayerServiceTest;
import fr.synonia.nrj.services.player.ShadowSessionRoute;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The bottom player (PlayButtonHolder and the screens' mini player), from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp",
        shadows = {ShadowSessionRoute.Session.class, ShadowSessionRoute.Controller.class, ShadowSessionRoute.Controls.class})
public class MiniPlayerTest {
    /** PlayerManager is a singleton of the app's process; each test runs in a new App. */
    @Before
    public void start() throws Exception {
        NRJPlayerServiceTest.newPlayerManager(app());
        // the host's part: the audio output's media info
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Start.startServers();
    }

    @After
    public void stop() {
        Start.stopServers();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private boolean inState(int state) {
        return NRJPlayerServiceTest.runServices() && PlayerManager.getInstance().getState() == state;
    }

    /** The mini player's play button icon. */
    public static int icon(Activity activity) {
        ImageView button = (ImageView) activity.findViewById(R.id.playPauseControlLayout).findViewById(R.id.playButton);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** Taps the mini player's play button, past its 500 ms guard against double taps. */
    public static void tap(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(R.id.playPauseControlLayout).findViewById(R.id.playButton).performClick();
    }

    @Test
    public void itShowsTheRadiosTitleTogglesThePlayerAndFollowsAPodcastsProgress() {
        MainActivity main = Start.mainScreen();
        PlayerManager.getInstance().play(BaseApplication.getWebRadio(21));
        TextView title = (TextView) main.findViewById(R.id.miniPlayerTitleTextView);
        Start.loopUntil(() -> inState(PlaybackStateCompat.STATE_PLAYING) && title.length() > 0);
        String onAir = MetadatasService.getPlaylist(21, PlayerManager.getInstance().getRemainingUrls()).getCurrentMetadata().getTitle();
        assertEquals(onAir, title.getText().toString());
        assertEquals(R.drawable.ic_pause, icon(main));

        tap(main);
        Start.loopUntil(() -> inState(PlaybackStateCompat.STATE_STOPPED));
        assertEquals(R.drawable.ic_play, icon(main));
        tap(main);
        Start.loopUntil(() -> inState(PlaybackStateCompat.STATE_PLAYING));
        assertEquals(R.drawable.ic_pause, icon(main));

        // a podcast episode played from its show's screen: that screen's mini player shows its progress
        main.openMenuItem(MenuFragment.podcastsMenuId);
        Start.loopUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PodcastsFragment);
        GridView shows = (GridView) main.findViewById(R.id.podcastsGridView);
        Start.loopUntil(() -> shows.getAdapter() != null && shows.getAdapter().getCount() > 0);
        shows.performItemClick(null, 0, 0);
        PodcastEpisodesListActivity episodes = (PodcastEpisodesListActivity) Start.next(main);
        RecyclerView list = (RecyclerView) episodes.findViewById(R.id.podcastsRecyclerView);
        AppSettings.getInstance(episodes).setToken("token");
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ProgressBar progress = (ProgressBar) episodes.findViewById(R.id.miniPlayerProgressBar);
        Start.loopUntil(() -> inState(PlaybackStateCompat.STATE_PLAYING) && progress.getProgress() > 0);
        assertTrue(PlayerManager.getInstance().getMedia() instanceof PodcastEpisode);
        int before = progress.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(progress.getProgress() >= before + 2000);
        assertEquals(3600000, progress.getMax());
    }
}
