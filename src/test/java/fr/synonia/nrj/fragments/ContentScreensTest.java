package fr.synonia.nrj.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.Start;
import fr.synonia.nrj.activities.FormActivity;
import fr.synonia.nrj.activities.LoginActivity;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.activities.PodcastEpisodesListActivity;
import fr.synonia.nrj.activities.WallActivity;
import fr.synonia.nrj.activities.WallGenreActivity;
import fr.synonia.nrj.adapters.PodcastEpisodesAdapter;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.DeviceUtils;
import fr.synonia.nrj.models.Frequency;
import fr.synonia.nrj.models.MenuItem;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.player.NRJPlayerService;
import fr.synonia.nrj.services.player.NRJPlayerServiceTest;
import fr.synonia.nrj.services.player.ShadowSessionRoute;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import mts.MtsServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;


/**
 * The content screens from the app's start (splash, home, then the drawer's items) on the
 * replacement servers' data: the radio wall, podcasts, the live video and the audience ping,
 * frequencies, the marketing and editorial pages, the sister apps, the mixtapes and the
 * questionnaire.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp",
        shadows = {ShadowSessionRoute.Session.class, ShadowSessionRoute.Controller.class, ShadowSessionRoute.Controls.class})
public class ContentScreensTest {
    private MainActivity main;
    private ServiceController<NRJPlayerService> player;

    @BeforeClass
    public static void startServers() throws Exception {
        Start.startServers();
    }

    @AfterClass
    public static void stopServers() {
        Start.stopServers();
    }

    @Before
    public void startTheApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // PlayerManager is a singleton of the app's process; each test runs in a new App
        NRJPlayerServiceTest.newPlayerManager(RuntimeEnvironment.getApplication());
        main = Start.mainScreen();
    }

    @After
    public void endTheCamClient() {
        Start.endCamClient();
    }

    @SuppressWarnings("unchecked")
    private <F extends Fragment> F open(String menuId, Class<F> type) {
        main.openMenuItem(menuId);
        Fragment[] found = new Fragment[1];
        Start.loopUntil(() -> type.isInstance(found[0] = main.getSupportFragmentManager().findFragmentById(R.id.container)));
        return (F) found[0];
    }

    /** Runs the player service that the app has started, as Android does. */
    private boolean runPlayer() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (new ComponentName(main, NRJPlayerService.class).equals(started.getComponent())) {
                player = player == null ? Robolectric.buildService(NRJPlayerService.class, started).create() : player;
                player.withIntent(started).startCommand(0, 1);
            }
        }
        return true;
    }

    /** The list's row at the position, once the list is laid out. */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aShowsEpisodesAreListedAndOnePlaysAfterTheLogin() throws Exception {
        PodcastsFragment podcasts = open(MenuFragment.podcastsMenuId, PodcastsFragment.class);
        Start.loopUntil(() -> podcasts.podcastsGridView.getChildCount() == 1);
        View show = podcasts.podcastsGridView.getChildAt(0);
        assertTrue(show.isShown());
        podcasts.podcastsGridView.performItemClick(show, 0, 0);
        PodcastEpisodesListActivity episodes = (PodcastEpisodesListActivity) Start.next(main);
        PodcastEpisodesListFragment list = (PodcastEpisodesListFragment) episodes.getSupportFragmentManager().findFragmentById(R.id.podcastEpisodeListContainer);
        assertEquals(2, list.podcastsRecyclerView.getAdapter().getItemCount());
        row(list.podcastsRecyclerView, 0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(episodes).getNextStartedActivity().getComponent().getClassName());

        AppSettings.getInstance(episodes).setToken("token");
        row(list.podcastsRecyclerView, 1).performClick();
        assertEquals("The second story", ((PodcastEpisode) PlayerManager.getInstance().getMedia()).getTitle());

        // a long tap marks an episode read
        row(list.podcastsRecyclerView, 0).performLongClick();
        String first = ((PodcastEpisodesAdapter) list.podcastsRecyclerView.getAdapter()).getEpisode(0).getUrl();
        assertTrue(AppSettings.getInstance(episodes).getReadedPodcasts().contains(first));
    }

    @Test
    @Config(qualifiers = "w600dp-h960dp")
    public void aTabletShowsATabPerShowAndItsPagerSwipes() {
        PodcastsFragment podcasts = open(MenuFragment.podcastsMenuId, PodcastsFragment.class);
        Start.loopUntil(() -> podcasts.podcastViewPager.getAdapter().getCount() == 1);
        Start.idle();
        assertEquals(1, ((ViewGroup) podcasts.tabs.getChildAt(0)).getChildCount());
        podcasts.podcastViewPager.beginFakeDrag();
        podcasts.podcastViewPager.fakeDragBy(-300);
        podcasts.podcastViewPager.endFakeDrag();
        Start.idle();
        assertEquals(0, podcasts.podcastViewPager.getCurrentItem());
    }

    @Test
    public void aCitysFrequencyIsFoundAndTheNearestTransmitterTitlesTheScreen() throws Exception {
        BaseApplication.setLatitude(45.75);
        BaseApplication.setLongitude(4.85);
        FrequenciesFragment frequencies = open(MenuFragment.frequenciesMenuId, FrequenciesFragment.class);
        Start.loopUntil(() -> frequencies.frequenciesListView.getAdapter().getCount() == 3);
        assertEquals(main.getString(R.string.frequencies_title_geo, "LYON", "102.7"), main.getSupportActionBar().getTitle());

        frequencies.onQueryTextChange("versa");
        Start.loopUntil(() -> frequencies.frequenciesListView.getAdapter().getCount() == 1);
        assertEquals("VERSAILLES", ((Frequency) frequencies.frequenciesListView.getAdapter().getItem(0)).getCity());
    }

    @Test
    public void theLiveVideoOfTheRemoteSettingsPlaysAndTheNextStartPingsTheAudienceAddress() throws Exception {
        // the CAM session opens five seconds after the client starts and brings the settings
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
        int[] item = {-1};
        Start.loopUntil(() -> {
            for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
                if (drawer.getAdapter().getItem(i) instanceof MenuItem && "Live concert".equals(((MenuItem) drawer.getAdapter().getItem(i)).getTitle())) {
                    item[0] = i;
                }
            }
            return item[0] >= 0;
        });
        drawer.performItemClick(null, item[0], drawer.getAdapter().getItemId(item[0]));
        Fragment[] shown = new Fragment[1];
        Start.loopUntil(() -> (shown[0] = main.getSupportFragmentManager().findFragmentById(R.id.container)) instanceof LiveFragment);
        LiveFragment live = (LiveFragment) shown[0];
        assertEquals("The concert, live", live.liveClaim.getText().toString());
        assertEquals(View.VISIBLE, live.livePlay.getVisibility());

        live.livePlay.performClick();
        // the video screen stays open and plays the live stream (no pre-roll ad comes)
        Activity video = Start.next(main);
        assertTrue(video instanceof com.valbedex.arnage.VideoActivity);
        Start.idle();
        assertFalse(video.isFinishing());
        // the SDK's view holds the player first
        ViewGroup sdkView = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        VideoView player = (VideoView) sdkView.getChildAt(0);
        assertEquals(BaseApplication.getLiveVideo().getUrlString(), shadowOf(player).getVideoURIString());
        assertTrue(player.isPlaying());

        // the next start, in a new process, reads the stored settings and pings their audience address
        int pings = MtsServer.audiencePings();
        Start.endCamClient();
        Start.mainScreen();
        Start.loopUntil(() -> MtsServer.audiencePings() > pings);
    }

    @Test
    public void aMixtapeIsDownloadedPlayedWithItsSongsTitlesAndRemoved() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the host's part: the audio output's media info (the mixtape's two songs last 6 s each)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        AppSettings.getInstance(main).setToken("token");
        MixtapesFragment mixtapes = open(MenuFragment.mixtapesMenuId, MixtapesFragment.class);
        MixtapesAvailableFragment available = null;
        MixtapesSavedFragment savedTab = null;
        for (Fragment fragment : mixtapes.getChildFragmentManager().getFragments()) {
            if (fragment instanceof MixtapesAvailableFragment) {
                available = (MixtapesAvailableFragment) fragment;
            } else if (fragment instanceof MixtapesSavedFragment) {
                savedTab = (MixtapesSavedFragment) fragment;
            }
        }
        RecyclerView availableList = available.mixtapesAvailableRecyclerView;
        Start.loopUntil(() -> availableList.getAdapter().getItemCount() == 1);
        // the mixtapes' answer arrives while the tab is open, as on a slow network
        BaseApplication.setMixtapes(BaseApplication.getMixtapes());
        assertEquals(main.getString(R.string.mixtape_date_title, "01/01/2026"), available.mixtapesAvailableTitleTextView.getText().toString());
        row(availableList, 0).findViewById(R.id.mixtapeAvailableDownloadButton).performClick();
        Start.loopUntil(() -> AppSettings.getInstance(main).getMixtapes().size() == 1);

        Mixtape saved = AppSettings.getInstance(main).getMixtapes().get(0);
        assertEquals("Second song", saved.getInfos().getPlaylist().get(1).getTitle());
        assertTrue(new File(saved.getLocalUrl()).exists());

        // the saved tab, first of the strip, lists it with its date and without its placeholder; a tap plays it
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mixtapesTabs)).getChildAt(0)).getChildAt(0).performClick();
        Start.loopUntil(() -> ((ViewPager) main.findViewById(R.id.mixtapesViewPager)).getCurrentItem() == 0);
        RecyclerView savedList = savedTab.mixtapesSavedRecyclerView;
        Start.loopUntil(() -> savedList.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, savedTab.mixtapeSavedPlaceholder.getVisibility());
        assertEquals("01/01/2026", ((TextView) row(savedList, 0).findViewById(R.id.mixtapeSavedDate)).getText().toString());
        row(savedList, 0).performClick();
        assertEquals(saved.getLocalUrl(), ((Mixtape) PlayerManager.getInstance().getMedia()).getLocalUrl());
        TextView title = (TextView) main.findViewById(R.id.miniPlayerTitleTextView);
        Start.loopUntil(() -> runPlayer() && "First song".equals(title.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Start.loopUntil(() -> runPlayer() && "Second song".equals(title.getText().toString()));

        row(savedList, 0).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(AppSettings.getInstance(main).isMixtapeSaved(saved));
        assertEquals(View.VISIBLE, savedTab.mixtapeSavedPlaceholder.getVisibility());
        // the available tab still offers it
        assertEquals(1, availableList.getAdapter().getItemCount());
    }

    @Test
    public void aRadioIsPickedOnAGenresWallAfterTheQuestionnaireGate() throws Exception {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        home.getView().findViewById(R.id.wallButton).performClick();
        WallGenreActivity genres = (WallGenreActivity) Start.next(main);
        // the list starts with a header, then the genres: Rock first
        genres.onGenreClick(null, 1);
        WallActivity wall = (WallActivity) Start.next(genres);
        GridView grid = (GridView) wall.findViewById(R.id.gridview_wall);
        assertEquals(21, ((WebRadios) grid.getAdapter().getItem(1)).getRadioId());

        grid.performItemClick(null, 1, 1);
        Intent form = shadowOf(wall).getNextStartedActivity();
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        // "later" on the questionnaire hands the radio back
        shadowOf(wall).receiveResult(form, 2342, new Intent().putExtras(form));
        WebRadios picked = shadowOf(wall).getResultIntent().getParcelableExtra(WallActivity.EXTRA_RADIO);
        assertEquals(21, picked.getRadioId());
    }

    private static View withHint(View view, String hint) {
        if (view instanceof TextView && hint.equals(String.valueOf(((TextView) view).getHint()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withHint(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theQuestionnairesAnswersReachTheServer() throws Exception {
        FormActivity form = Robolectric.buildActivity(FormActivity.class).setup().get();
        View screen = form.getWindow().getDecorView();
        ((EditText) screen.findViewWithTag("age")).setText("42");
        ((EditText) screen.findViewWithTag("email")).setText("listener@example.org");
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, "Rock", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // a question left unanswered: the form asks for every answer
        form.findViewById(R.id.formValidateButton).performClick();
        assertEquals(form.getString(R.string.form_validate_alert_content), ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        withHint(screen, "When do you listen?").performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));

        form.findViewById(R.id.formValidateButton).performClick();
        Map<String, String>[] answers = new Map[1];
        Start.loopUntil(() -> !(answers[0] = MtsServer.answers(DeviceUtils.getDeviceId(form))).isEmpty());
        assertEquals("42", answers[0].get("age"));
        assertEquals("Evening", answers[0].get("when"));
    }

    @Test
    public void theMarketingAndEditorialPagesShowTheirUrlsAndTheSchemeOpensTheLogin() throws Exception {
        MarketingFragment marketing = open(MenuFragment.marketingMenuId, MarketingFragment.class);
        assertEquals(BaseApplication.getAppInfos().getMarketingRedirectUrl(), shadowOf(marketing.webView).getLastLoadedUrl());
        shadowOf(marketing.webView).getWebViewClient().shouldOverrideUrlLoading(marketing.webView, main.getString(R.string.marketing_url_scheme));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        EditorialFragment editorial = open(MenuFragment.editorialMenuId, EditorialFragment.class);
        assertEquals(BaseApplication.getAppInfos().getEditorialUrl(), shadowOf(editorial.webView).getLastLoadedUrl());
    }

    @Test
    public void anInstalledSisterAppOpensByItsSchemeAndAnotherByItsStorePage() throws Exception {
        PackageInfo sister = new PackageInfo();
        sister.packageName = "org.example.sisterradio";
        shadowOf(main.getPackageManager()).installPackage(sister);
        // the sister app opens its scheme, the store app its pages
        Start.install(new Intent(Intent.ACTION_VIEW, Uri.parse("sisterradio://webradios")), "org.example.sisterradio", "org.example.sisterradio.Open");
        Start.install(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.example.sisterradio")), "org.example.store", "org.example.store.Open");
        ApplicationsFragment applications = open(MenuFragment.applicationsMenuId, ApplicationsFragment.class);
        row(applications.applicationsRecyclerView, 0).performClick();
        assertEquals("sisterradio://webradios", shadowOf(main).getNextStartedActivity().getDataString());

        shadowOf(main.getPackageManager()).deletePackage("org.example.sisterradio");
        row(applications.applicationsRecyclerView, 0).performClick();
        assertEquals("market://details?id=org.example.sisterradio", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
