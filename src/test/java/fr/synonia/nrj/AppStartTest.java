package fr.synonia.nrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.activities.AccountTest;
import fr.synonia.nrj.activities.LoginActivity;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.activities.WallGenreActivity;
import fr.synonia.nrj.fragments.FavoritesFragment;
import fr.synonia.nrj.fragments.HomeFragment;
import fr.synonia.nrj.fragments.ListeningFragment;
import fr.synonia.nrj.fragments.MenuFragment;
import fr.synonia.nrj.fragments.PodcastsFragment;
import fr.synonia.nrj.fragments.SuggestionsFragment;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.ShortcutHelper;
import fr.synonia.nrj.models.MediaItem;
import fr.synonia.nrj.models.Metadata;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.push.PushProvider;
import fr.synonia.nrj.services.player.MetadatasService;
import fr.synonia.nrj.services.player.NRJPlayerServiceTest;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs of the app's start, each from the launcher through the app's own classes, against the
 * replacement servers (see Start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class AppStartTest {

    @Before
    public void startServers() throws Exception {
        // Each test is a new process: the settings and the push provider start afresh.
        for (Class<?> type : new Class<?>[] {AppSettings.class, PushProvider.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Start.startServers();
    }

    @After
    public void stopServers() {
        Start.stopServers();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static MaterialDialog dialog() {
        Start.loopUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static Fragment tab(MainActivity main, int position) {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        home.setPagerItem(position);
        Start.idle();
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (position == 0 && fragment instanceof SuggestionsFragment || position == 1 && fragment instanceof ListeningFragment
                    || position == 2 && fragment instanceof FavoritesFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no tab " + position);
    }

    @Test
    public void theSplashLoadsTheCatalogueAndOpensTheMainScreen() {
        Start.mainScreen();
        assertFalse(BaseApplication.getWebRadios().isEmpty());
        assertNotNull(BaseApplication.getAppInfos());
        assertNotNull(BaseApplication.getQuestionnaire());
        assertTrue(AppSettings.getInstance(app()).isFavorite(BaseApplication.getPremiumRadio()));
    }

    @Test
    public void withTheServerDownTheSplashOffersToRetry() throws Exception {
        Start.stopServers();
        Activity splash = Start.launch();
        MaterialDialog error = dialog();
        assertEquals(app().getString(R.string.error_title), error.getTitleView().getText().toString());
        assertEquals(app().getString(R.string.action_retry), error.getActionButton(DialogAction.POSITIVE).getText().toString());

        Start.startServers();
        error.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Start.next(splash) instanceof MainActivity);
    }

    @Test
    public void aFirstLaunchWithPushAsksToOptIn() {
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gsf";
        shadowOf(app().getPackageManager()).installPackage(services);
        Activity splash = Start.launch();
        MaterialDialog prompt = dialog();
        assertEquals(app().getString(R.string.push_title), prompt.getTitleView().getText().toString());
        prompt.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(Start.next(splash) instanceof MainActivity);
    }

    @Test
    public void withNoAdServerTheSplashGoesOnBeforeItsFallbackTimer() {
        long start = SystemClock.uptimeMillis();
        Activity splash = Start.launch();
        assertTrue(Start.next(splash) instanceof MainActivity);
        assertTrue(SystemClock.uptimeMillis() - start < 8000);
        // the interstitial that never showed reports no close: the main screen opens once
        Start.idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theBatterySaverIsPointedOut() {
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        Activity splash = Start.launch();
        MaterialDialog warning = dialog();
        assertEquals(app().getString(R.string.dialog_battery_saver_title), warning.getTitleView().getText().toString());
        warning.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(Start.next(splash) instanceof MainActivity);
    }

    @Test
    public void theDrawerListsTheAllowedItemsAndOpensThem() {
        MainActivity main = Start.mainScreen();
        ListView menu = (ListView) main.findViewById(R.id.navigation_drawer);
        for (int position = 0; position < menu.getCount(); position++) {
            Object item = menu.getItemAtPosition(position);
            if (item != null && ((fr.synonia.nrj.models.MenuItem) item).getId().equals(MenuFragment.podcastsMenuId)) {
                menu.performItemClick(null, position, menu.getItemIdAtPosition(position));
            }
        }
        Start.loopUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PodcastsFragment);
    }

    @Test
    public void theHomeScreenShowsThePremiumRadioAndOpensTheWall() {
        MainActivity main = Start.mainScreen();
        assertEquals(BaseApplication.getPremiumRadio().getClaim(), ((TextView) main.findViewById(R.id.claim)).getText().toString());
        main.findViewById(R.id.wallButton).performClick();
        assertEquals(WallGenreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLauncherShortcutPlaysTheLastRadio() {
        Start.mainScreen();
        AppSettings.getInstance(app()).setLastListenedRadio(21);
        ShortcutHelper.addShortcuts(app());
        ShortcutManager shortcuts = app().getSystemService(ShortcutManager.class);
        Start.create(shortcuts.getDynamicShortcuts().get(0).getIntent());
        Start.loopUntil(() -> PlayerManager.getInstance().getMedia() instanceof WebRadios
                && ((WebRadios) PlayerManager.getInstance().getMedia()).getRadioId() == 21);
    }

    @Test
    public void aSuggestionPlaysOnTapAndAFavouriteAskedForOnLongTapInOurSelectionIsAddedAfterLogin() throws Exception {
        MainActivity main = Start.mainScreen();
        SuggestionsFragment suggestions = (SuggestionsFragment) tab(main, 0);
        // the selection row shows a slot for each of its radios
        View selection = ((RecyclerView) main.findViewById(R.id.suggestionRecyclerView)).findViewHolderForAdapterPosition(1).itemView;
        int shown = 0;
        for (int slot : new int[] {R.id.newRadiosButton1, R.id.newRadiosButton2, R.id.newRadiosButton3, R.id.newRadiosButton4}) {
            shown += selection.findViewById(slot).isShown() ? 1 : 0;
        }
        assertEquals(BaseApplication.getAppInfos().getHighlightedSelectionWebRadios().size(), shown);
        WebRadios radio = null;
        for (int id : BaseApplication.getMood().getWebRadioses()) {
            if (radio == null && !BaseApplication.getWebRadio(id).isPremium()) {
                radio = BaseApplication.getWebRadio(id);
            }
        }
        suggestions.onRadioClick(null, radio);
        assertEquals(radio, PlayerManager.getInstance().getMedia());

        // signed out, a long tap on the first radio of "Our selection" opens the login
        AccountTest.post("create", "{\"account\":{\"email\":\"fan@example.org\",\"password\":\"secret1\"}}");
        NRJPlayerServiceTest.ourSelection(main, R.id.newRadiosButton1).performLongClick();
        LoginActivity login = (LoginActivity) Start.next(main);
        AccountTest.click(login, R.id.permissionSignInButton);
        AccountTest.type(login, R.id.mail_edit_text, "fan@example.org");
        AccountTest.type(login, R.id.password_edit_text, "secret1");
        AccountTest.click(login, R.id.signinButton);
        Start.loopUntil(login::isFinishing);
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(AppSettings.getInstance(app()).isFavorite(BaseApplication.getWebRadio(21)));
    }

    @Test
    public void aFavouriteHeldInOurSelectionAsksToBeRemovedAndPlaysNothing() {
        MainActivity main = Start.mainScreen();
        AppSettings.getInstance(app()).setToken("token");
        AppSettings.getInstance(app()).addFavorite(BaseApplication.getWebRadio(21));
        Object playing = PlayerManager.getInstance().getMedia();
        View slot = NRJPlayerServiceTest.ourSelection(main, R.id.newRadiosButton1);
        for (DialogAction answer : new DialogAction[] {DialogAction.NEGATIVE, DialogAction.POSITIVE}) {
            // a finger down, held past the long-press time, then up
            long down = SystemClock.uptimeMillis();
            slot.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
            slot.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
            MaterialDialog question = dialog();
            assertEquals(main.getString(R.string.confirm_remove_fav, BaseApplication.getWebRadio(21).getName()), question.getContentView().getText().toString());
            assertEquals(playing, PlayerManager.getInstance().getMedia());
            question.getActionButton(answer).performClick();
            Start.idle();
            assertEquals(answer == DialogAction.NEGATIVE, AppSettings.getInstance(app()).isFavorite(BaseApplication.getWebRadio(21)));
        }
    }

    /**
     * Runs the metadata service that the app has started, as Android does.
     */
    private static boolean runMetadataService() {
        Intent started;
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            if (new ComponentName(app(), MetadatasService.class).equals(started.getComponent())) {
                Robolectric.buildService(MetadatasService.class, started).create().startCommand(0, 1);
            }
        }
        return true;
    }

    @Test
    public void theListeningTabShowsTheRecentTitlesOfTheRadio() {
        MainActivity main = Start.mainScreen();
        WebRadios radio = BaseApplication.getWebRadio(21);
        PlayerManager.getInstance().play(radio);
        ListView list = (ListView) tab(main, 1).getView().findViewById(R.id.listeningListView);
        Start.loopUntil(() -> runMetadataService() && list.getAdapter().getCount() > 1);
        MediaItem first = (MediaItem) list.getAdapter().getItem(1);
        Metadata current = MetadatasService.getPlaylist(21, PlayerManager.getInstance().getRemainingUrls()).getCurrentMetadata();
        assertEquals(current.getTitle(), first.getTitle());
    }

    @Test
    public void aFavouritePlaysOnTap() {
        MainActivity main = Start.mainScreen();
        FavoritesFragment favorites = (FavoritesFragment) tab(main, 2);
        ListView list = (ListView) favorites.getView().findViewById(R.id.favoritesListView);
        Start.loopUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        assertEquals(BaseApplication.getPremiumRadio(), PlayerManager.getInstance().getMedia());
    }

    @Test
    public void homesShareOffersTheSongOnAirAndGivesInstagramTheCoverThroughTheProvider() throws Exception {
        MainActivity main = Start.mainScreen();
        Start.install(new Intent(Intent.ACTION_SEND).setType("text/plain"), "org.example.messages", "org.example.messages.Share");
        Start.install(new Intent(Intent.ACTION_SEND).setType("image/*"), "com.instagram.android", "com.instagram.android.Share");
        PlayerManager.getInstance().play(BaseApplication.getWebRadio(21));
        Start.loopUntil(() -> runMetadataService()
                && MetadatasService.getPlaylist(21, PlayerManager.getInstance().getRemainingUrls()).getCurrentMetadata() != null);
        Metadata onAir = MetadatasService.getPlaylist(21, PlayerManager.getInstance().getRemainingUrls()).getCurrentMetadata();

        main.findViewById(R.id.share).performClick();
        Intent[] chooser = new Intent[1];
        Start.loopUntil(() -> (chooser[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        String text = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("/21/" + URLEncoder.encode("Nostalgie Rock", "UTF-8").toLowerCase()));
        assertTrue(text, text.contains(URLEncoder.encode(onAir.getTitle(), "UTF-8").toLowerCase()));
        Intent instagram = (Intent) chooser[0].getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri cover = instagram.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(cover.toString(), cover.toString().startsWith("content://com.pswgroup.nostalgie.provider/sharing/"));
    }
}
