/*
 * Runs the app's main screen: a navigation drawer whose selections swap one fragment at a time
 * into the container, a mini player bar that mirrors whatever PlayerManager is playing, and a live
 * banner that slides in during a promotion window. onCreate loads setup, mixtapes and login state
 * from the REST API and builds the drawer and mini player, while onResume and onPause attach and
 * detach the progress listener and redraw the bar. Bus subscribers hop to the UI thread with
 * runOnUiThread before touching views. The expansion flag, the current fragment and its position,
 * and pending marketing and mixtapes arguments are shared across these paths.
 */
package fr.synonia.nrj.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.login.LoginManager;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractActivity;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.cast.CastManager;
import fr.synonia.nrj.fragments.AlarmFragment;
import fr.synonia.nrj.fragments.ApplicationsFragment;
import fr.synonia.nrj.fragments.EditorialFragment;
import fr.synonia.nrj.fragments.FrequenciesFragment;
import fr.synonia.nrj.fragments.HomeFragment;
import fr.synonia.nrj.fragments.LiveFragment;
import fr.synonia.nrj.fragments.MarketingFragment;
import fr.synonia.nrj.fragments.MenuFragment;
import fr.synonia.nrj.fragments.MixtapesFragment;
import fr.synonia.nrj.fragments.PodcastsFragment;
import fr.synonia.nrj.fragments.SettingsFragment;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.DateFormats;
import fr.synonia.nrj.helpers.DeviceUtils;
import fr.synonia.nrj.helpers.EventTracker;
import fr.synonia.nrj.helpers.NetworkUtils;
import fr.synonia.nrj.helpers.PicassoHolder;
import fr.synonia.nrj.helpers.ShareHelper;
import fr.synonia.nrj.helpers.ShortcutHelper;
import fr.synonia.nrj.helpers.ViewReveal;
import fr.synonia.nrj.models.LiveVideo;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.MixtapeSong;
import fr.synonia.nrj.models.Mixtapes;
import fr.synonia.nrj.models.Playlist;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.Setup;
import fr.synonia.nrj.models.UserAccountResponse;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.AppInfosEvent;
import fr.synonia.nrj.models.events.HomePagerEvent;
import fr.synonia.nrj.models.events.LiveEnableEvent;
import fr.synonia.nrj.models.events.LiveRefreshEvent;
import fr.synonia.nrj.models.events.MainColorChangeEvent;
import fr.synonia.nrj.models.events.MediaChangeEvent;
import fr.synonia.nrj.models.events.MiniPlayerEvent;
import fr.synonia.nrj.models.events.NoRadioFallBackEvent;
import fr.synonia.nrj.models.events.PlayerEvent;
import fr.synonia.nrj.models.events.PlayingStateChangeEvent;
import fr.synonia.nrj.models.events.PlaylistChangedEvent;
import fr.synonia.nrj.models.events.SetupEvent;
import fr.synonia.nrj.models.events.ShortcutRadio;
import fr.synonia.nrj.models.events.SnackBarEvent;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;
import fr.synonia.nrj.services.player.MetadatasService;
import fr.synonia.nrj.ui.alarm.PlayButtonHolder;
import fr.synonia.nrj.ui.views.PageStripViewPager;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashMap;

import redshift.client.SecureHttp;
import redshift.service.CamHandlerService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends AbstractActivity implements PlayerManager.ProgressListener,
        MenuFragment.NavigationDrawerCallbacks {
	/**
	 * Drawer panel view handed to closeDrawer; it is nullable because the layout may not contain
	 * it.
	 */
	@Nullable @BindView(R.id.navigation_drawer) View mFragmentContainerView;
	@BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
	@BindView(R.id.container) ViewGroup container;
    @Nullable @BindView(R.id.tipsOverlay) View tipsOverlay;
    @Nullable @BindView(R.id.tipsOverlayBackground) View tipsOverlayBackground;
    @Nullable @BindView(R.id.tipsTextView) View tipsTextView;
    @Nullable @BindView(R.id.playerTipsOverlay) View playerTipsOverlay;
    @Nullable @BindView(R.id.playerTipsOverlayBackground) View playerTipsOverlayBackground;
    @Nullable @BindView(R.id.playerTipsOverlayTextView) View playerTipsOverlayTextView;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.liveLayout) View liveBannerLayout;
    @BindView(R.id.liveMarquee) @Nullable TextView liveMarquee;
    @BindView(R.id.miniPlayer) ViewGroup miniPlayer;
    @BindView(R.id.playPauseControlLayout) FrameLayout miniPlayerControlLayout;
    @BindView(R.id.miniPlayerProgressBar) ProgressBar miniPlayerProgressBar;
    @BindView(R.id.miniPlayerJacketImageView) ImageView miniPlayerJacketImageView;
    @BindView(R.id.miniPlayerTitleTextView)  TextView miniPlayerTitleTextView;
    @BindView(R.id.miniPlayerSubTitleTextView) TextView miniPlayerSubTitleTextView;
    @Nullable @BindView(R.id.previous) ImageButton previous;
    @Nullable @BindView(R.id.next) ImageButton next;
    @BindView(R.id.chromecastMediaRouteButton) @Nullable MediaRouteButton chromecastMediaRouteButton;
    @Nullable @BindView(R.id.miniPlayerInfos) RelativeLayout miniPlayerInfos;
    @Nullable @BindView(R.id.miniPlayerShareImageButton) ImageButton miniPlayerShareImageButton;
    @Nullable @BindView(R.id.miniPlayerControls) LinearLayout miniPlayerControls;
    /**
     * Bound in startCamHandler with BIND_AUTO_CREATE and unbound in onDestroy; both callbacks only
     * log the component and binder.
     */
    private ServiceConnection camServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            Log.e("camConnection", "onServiceConnected " + name + ":" + service);
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            Log.e("camConnection", "onServiceDisconnected " + name);
        }
    };
    /**
     * Taken from the layout in onCreate; most methods call it without a null check, so they rely
     * on onCreate having run first.
     */
    public MenuFragment menuFragment;
    /**
     * Fragment currently shown in the container; changes only after a replace transaction commits
     * without throwing.
     */
    private Fragment currentFragment = null;
    /**
     * Starts at -1 so that the first selection, position 0, passes the same-position guard in
     * onDrawerItemSelected; it is also saved and restored across recreation.
     */
    private int currentFragmentPosition = -1;
    private FragmentManager fragmentManager;
    /**
     * Configuration orientation captured in onCreate and written to the saved state.
     */
    private int orientation;
    /**
     * Mixtape song whose cover and titles the mini player shows; clearing it forces the next
     * progress tick to redraw them.
     */
    private MixtapeSong lastMixtapeSong;
    /**
     * Set to true when expansion starts, but set to false only when the collapse animation ends,
     * so both methods can tell an ongoing or finished state apart.
     */
    private boolean miniPlayerExpanded = false;
    /**
     * Set at the start of onDestroy; late UI callbacks check it before touching views.
     */
    private boolean destroyed;
    /**
     * Rightmost x the mini player control is centred on, in pixels: screen width minus 30 dp. For
     * example a 1080 px wide screen at density 3 gives 1080 - 90 = 990.
     */
    private float maxControlX;
    /**
     * Filled only on phones in onCreate; it stays null on tablets, where onPageScrolled skips the
     * code that reads it.
     */
    private Point screenSize;
    /**
     * Expansion state read from the saved bundle, applied once at the end of onCreate.
     */
    private boolean restoredMiniPlayerExpanded;
    /**
     * Guards hideLiveBanner so a second call while the slide-up runs does not start another
     * animation.
     */
    private boolean liveBannerHiding = false;
    /**
     * Guards showLiveBanner for the whole slide-in and marquee sequence; it is reset just before
     * the banner is hidden.
     */
    private boolean liveBannerShowing = false;
    /**
     * Page URL for the next marketing fragment; it is consumed and cleared the first time that
     * fragment is created.
     */
    private String pendingMarketingUrl = null;
    /**
     * Set by openMenuItem when mixtapes is opened from code; when it equals the default page the
     * mixtapes fragment opens on page 1 and the value is cleared.
     */
    private Object pendingMixtapesArg;
    /**
     * Shortcut key taken from the launch intent, -1 when absent; it is passed to the first
     * HomeFragment created and then reset.
     */
    private int shortcutKey = -1;

    /**
     * Drives the play/pause control in the mini player; it is created in setupMiniPlayer only when
     * PlayerManager returns an instance.
     */
    private PlayButtonHolder miniPlayerHelper;
    /**
     * One-shot tracker used in onCreate to catch the refreshed Facebook access token.
     */
    private AccessTokenTracker accessTokenTracker;

    static {
        // Runs once at class load, before any instance exists, so vector drawables from resources
        // work through the compat layer on every screen this activity inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Undoes what onResume set up: screen tracking ends, casting pauses, and the progress listener
     * is removed so onProgress is not called while the screen is in the background.
     */
    @Override protected void onPause() {
        super.onPause();
        ScreenTracker.endScreen();
        CastManager.getInstance().pause();
        PlayerManager.getInstance().removeProgressListener(this);
    }

    /**
     * Brings the screen in line with the player state each time it returns to the foreground:
     * progress listener, screen tracking, mini player layout, cast button, current media texts and
     * cover, menu items, and a network check.
     */
    @Override protected void onResume() {
        super.onResume();
        Crashlytics.log(this.getClass().getSimpleName());
        PlayerManager.getInstance().addProgressListener(this);

        ScreenTracker.startScreen(this);

        // Reapplies the stored state with zero duration so container margins and bar translation
        // match the flag; collapseMiniPlayer always runs when not animated, even if already
        // collapsed.
        if (miniPlayerExpanded) {
            expandMiniPlayer(false);
        } else {
            collapseMiniPlayer(false);
        }

        CastManager.getInstance().resume();
        // The route button field is nullable, so the cast manager may receive null here.
        CastManager.getInstance().setupMediaRouteButton(chromecastMediaRouteButton);

        // Phone-only block: tablets skip the mini player texts and cover refresh.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            updateMiniPlayer();

            // For a web radio the text comes from the playlist's current metadata rather than from
            // the media object itself.
            if (PlayerManager.getInstance().getMedia() instanceof
                    WebRadios) {
                WebRadios webRadios = (WebRadios) PlayerManager.getInstance().getMedia();

                if (PlayerManager.getInstance().getCurrentMetadata() != null) {
                    Playlist playlist =
                            MetadatasService.getPlaylist(webRadios.getRadioId(),
                                    PlayerManager.getInstance().getRemainingUrls());

                    // An empty metadata list leaves the previous title, subtitle and cover in
                    // place.
                    if (playlist.getMetadatas().size() > 0) {
                        updateMiniPlayerInfo(BaseApplication.buildSongPicUrl(
                                playlist.getCurrentMetadata().getCoverImage()),
                                R.drawable.placeholder_radio,
                                playlist.getCurrentMetadata().getTitle(),
                                playlist.getCurrentMetadata().getArtistName());
                    }
                }
            } else if (PlayerManager.getInstance().getMedia() instanceof PodcastEpisode) {
                PodcastEpisode ep = (PodcastEpisode) PlayerManager.getInstance().getMedia();
                updateMiniPlayerInfo(ep.getPodcast().getPicture(),
                        R.drawable.placeholder_miniplayer_podcast_cover, ep.getTitle(),
                        ep.getPodcast().getTitle());
            } else if (PlayerManager.getInstance().getMedia() instanceof Mixtape) {
                // Clearing the last song makes the equality check in updateMiniPlayerProgress
                // fail, so the current song's cover and texts are redrawn on this call.
                lastMixtapeSong = null;
                if (chromecastMediaRouteButton != null) {
                    // Mixtapes never show the cast button; this mirrors the rule in
                    // updateMiniPlayer.
                    chromecastMediaRouteButton.setVisibility(View.INVISIBLE);
                }
                // Drawing from the current position fills the bar immediately instead of waiting
                // for the next progress callback.
                updateMiniPlayerProgress(PlayerManager.getInstance().getPosition());
            }
        }

        // The main color can change while the screen is away, so it is reapplied on every resume.
        miniPlayer.setBackgroundColor(BaseApplication.getMainColor());

        if (PlayerManager.getInstance().getMedia() != null) {
            // Hands the media to the play button helper before refreshState so the button reflects
            // this media's state.
            miniPlayerHelper.setMedia(PlayerManager.getInstance().getMedia());
            miniPlayerHelper.refreshState();
        }

        // Menu entries depend on app info and live state, which may have changed while the screen
        // was paused.
        menuFragment.rebuildMenuItems();

        // Without a network, playback is stopped and an error dialog is offered to the user.
        if (!NetworkUtils.isNetworkAvailable()) {
            PlayerManager.getInstance().stopPlayer();
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
            dialogBuilder.title(R.string.error_network_title)
                    .content(R.string.error_network_unavailable)
                    .positiveText(android.R.string.ok);
            // Any exception from show is swallowed, so the resume continues even if the dialog
            // cannot be displayed.
            try {
                dialogBuilder.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true to opt this screen into the app events handling that AbstractActivity controls
     * with this flag.
     */
    @Override public boolean isAppEventsEnabled() {
        return true;
    }

    /**
     * Returns true to opt this screen into AbstractActivity's lifecycle tracking.
     */
    @Override public boolean isLifecycleTracked() {
        return true;
    }

    /**
     * Slides the mini player into view by animating its offset from the bar height down to 0, then
     * posts an EXPANDED player event. The flag is set before the animation starts, so repeated
     * calls while it runs do nothing.
     */
    private void expandMiniPlayer(boolean animate) {
        if (!miniPlayerExpanded) {
            setMiniPlayerExpanded(true);
            ValueAnimator valueAnimator =
                    ValueAnimator.ofFloat(getResources().getDimension(R.dimen.miniplayer_height), 0);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            // With animate false both delay and duration are 0, so the layout snaps to its final
            // state on the next frame.
            valueAnimator.setStartDelay(animate ? 500 : 0);
            valueAnimator.setDuration(animate ? 500 : 0);

            valueAnimator.addUpdateListener(MainActivityAnimatorUpdateListener.create(this));
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    BaseApplication.getBus().post(new PlayerEvent(PlayerEvent.EXPANDED));
                }

                @Override public void onAnimationStart(Animator animation) {
                }
            });

            valueAnimator.start();
        }
    }

    /**
     * Applies one frame of the expansion: the animated value v runs from the bar height h down to
     * 0, the bar is offset by v and the container's bottom margin becomes h - v. For example with
     * h = 64 px and v = 16 the margin is 48 px and the bar sits 16 px below its rest place.
     */
    void onExpandUpdate(ValueAnimator animation) {
        Float animatedValue = (Float) animation.getAnimatedValue();
        if (container != null) {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) container.getLayoutParams();
            params.setMargins(0, 0, 0,
                    (int) (getResources().getDimension(R.dimen.miniplayer_height) - animatedValue));
            container.requestLayout();

            // The tips overlay gets the same bottom margin so it never covers the mini player.
            if (tipsOverlay != null) {
                FrameLayout.LayoutParams params2 =
                        (FrameLayout.LayoutParams) tipsOverlay.getLayoutParams();
                params2.setMargins(0, 0, 0,
                        (int) (getResources().getDimension(R.dimen.miniplayer_height) - animatedValue));
                tipsOverlay.requestLayout();
            }
        }
        if (miniPlayer != null) {
            miniPlayer.setTranslationY(animatedValue);
        }
    }

    /**
     * Slides the mini player out by animating its offset from 0 to the bar height, then clears the
     * flag and posts a COLLAPSED player event. It runs when the bar is expanded, or whenever
     * animate is false, which forces the collapsed layout even if the flag is already false.
     */
    private void collapseMiniPlayer(boolean animate) {
        if (miniPlayerExpanded || !animate) {
            ValueAnimator valueAnimator =
                    ValueAnimator.ofFloat(0, getResources().getDimension(R.dimen.miniplayer_height));
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            // Collapsing uses half the expansion timing: 250 ms delay and 250 ms duration when
            // animated, 0 otherwise.
            valueAnimator.setStartDelay(animate ? 250 : 0);
            valueAnimator.setDuration(animate ? 250 : 0);

            valueAnimator.addUpdateListener(MainActivityAnimatorListener.create(this));
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    // The flag is cleared only after the slide ends, so a collapse already under
                    // way still counts as expanded.
                    setMiniPlayerExpanded(false);
                    BaseApplication.getBus().post(new PlayerEvent(PlayerEvent.COLLAPSED));
                }
            });

            valueAnimator.start();
        }
    }

    /**
     * Applies one frame of the collapse: the value v runs from 0 to the bar height h, the bar
     * moves down by v, and the bottom margin h - v shrinks. For example with h = 64 px, v = 64
     * gives margin 0 and the bar fully offscreen.
     */
    void onCollapseUpdate(ValueAnimator animation) {
        Float animatedValue = (Float) animation.getAnimatedValue();
        if (container != null) {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) container.getLayoutParams();
            params.setMargins(0, 0, 0,
                    (int) (getResources().getDimension(R.dimen.miniplayer_height) - animatedValue));

            if (tipsOverlay != null) {
                FrameLayout.LayoutParams params2 =
                        (FrameLayout.LayoutParams) tipsOverlay.getLayoutParams();
                params2.setMargins(0, 0, 0,
                        (int) (getResources().getDimension(R.dimen.miniplayer_height) - animatedValue));
            }

            // Both views request layout only after their margins are set, so each gets a single
            // pass per frame.
            container.requestLayout();
            if (tipsOverlay != null) {
                tipsOverlay.requestLayout();
            }
        }
        if (miniPlayer != null) {
            miniPlayer.setTranslationY(animatedValue);
        }
    }

    /**
     * Prepares the bar for a new media: resets the cover to the radio placeholder and passes the
     * media to the play button helper. The progress bar is shown only for podcast episodes and
     * mixtapes, and the cast button is hidden only for mixtapes.
     */
    final void updateMiniPlayer() {
        Media media = PlayerManager.getInstance().getMedia();
        miniPlayerJacketImageView.setImageResource(R.drawable.placeholder_radio);
        miniPlayerHelper.setMedia(media);
        if (media instanceof PodcastEpisode || media instanceof Mixtape) {
            miniPlayerProgressBar.setVisibility(View.VISIBLE);
        } else {
            miniPlayerProgressBar.setVisibility(View.GONE);
        }

        // The button is made visible first and then hidden again for mixtapes, so a podcast or
        // radio that follows a mixtape gets it back.
        if (chromecastMediaRouteButton != null) chromecastMediaRouteButton.setVisibility(View.VISIBLE);

        if (media instanceof Mixtape || media instanceof PodcastEpisode) {
            if (media instanceof Mixtape) {
                if (chromecastMediaRouteButton != null) {
                chromecastMediaRouteButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Shows title and subtitle, and loads the cover only when the URL is non-empty; an empty or
     * null URL leaves the image already in the jacket view. The cast button rule from
     * updateMiniPlayer is reapplied and the share button listener is set on each call.
     */
    private void updateMiniPlayerInfo(final String coverUrl, int placeHolderResId, String title,
            final String subTitle) {
        if (coverUrl != null && coverUrl.length() > 0) {
            // Picasso fits and center-crops the cover into the jacket view, showing the given
            // placeholder until the load completes.
            PicassoHolder.getPicasso(getApplicationContext())
                    .load(coverUrl)
                    .fit()
                    .centerCrop()
                    .placeholder(placeHolderResId)

                    .into(miniPlayerJacketImageView);
        }

        miniPlayerTitleTextView.setText(title);
        miniPlayerSubTitleTextView.setText(subTitle);

        Media m = PlayerManager.getInstance().getMedia();

        if (chromecastMediaRouteButton != null) chromecastMediaRouteButton.setVisibility(View.VISIBLE);

        if (m instanceof Mixtape || m instanceof PodcastEpisode) {
            if (m instanceof Mixtape) {
                if (chromecastMediaRouteButton != null) {
                chromecastMediaRouteButton.setVisibility(View.INVISIBLE);
                }
            }
        }


        if (miniPlayerShareImageButton != null) {
            miniPlayerShareImageButton.setOnClickListener(MainActivityStaticClickListener.getInstance());
        }
    }

    /**
     * Shares whatever PlayerManager is playing, chosen by the media type: a mixtape, a podcast
     * episode, or a web radio together with its current playlist metadata. Null media or any other
     * type does nothing.
     */
    public static void shareCurrentMedia(View view) {
        Media media = PlayerManager.getInstance().getMedia();
        if (media instanceof Mixtape) {
            ShareHelper.shareMixtape((Mixtape) PlayerManager.getInstance().getMedia());
        } else if (media instanceof PodcastEpisode) {
            ShareHelper.sharePodcastEpisode((PodcastEpisode) PlayerManager.getInstance().getMedia());
        } else if (media instanceof WebRadios) {
            Playlist playlist =
                    MetadatasService.getPlaylist(((WebRadios) media).getRadioId(),
                            PlayerManager.getInstance().getRemainingUrls());
            ShareHelper.shareRadio((WebRadios) media, playlist.getCurrentMetadata());
        }
    }

    /**
     * Sets the progress bar's max to the player duration and its value to the position. For a
     * mixtape it also finds the song at the current second, for example 125400 ms gives second
     * 125, and redraws cover and texts only when that song differs from the last one, so the image
     * loads once per song instead of on every tick.
     */
    private void updateMiniPlayerProgress(int milliseconds) {
        Media m = PlayerManager.getInstance().getMedia();
        int duration = PlayerManager.getInstance().getDuration();

        miniPlayerProgressBar.setMax(duration);
        miniPlayerProgressBar.setProgress(milliseconds);

        if (m instanceof Mixtape) {
            Mixtape mixtape = (Mixtape) m;

            MixtapeSong ms = mixtape.getCurrentSong(milliseconds / 1000);

            if (ms != null &&
                (lastMixtapeSong == null || !lastMixtapeSong.equals(ms))) {
                lastMixtapeSong = ms;
                // Mixtape song covers are local file paths, so they are loaded through a file URI.
                Uri coverUri = Uri.fromFile(new File(lastMixtapeSong.getCover()));
                PicassoHolder.getPicasso(getApplicationContext()).load(coverUri).fit().centerCrop().placeholder(R.drawable.placeholder_radio).into(miniPlayerJacketImageView);
                miniPlayerTitleTextView.setText(lastMixtapeSong.getTitle());
                miniPlayerSubTitleTextView.setText(lastMixtapeSong.getArtist());
            }
        }
    }

    /**
     * Flag only; the bar and margins are moved by expandMiniPlayer and collapseMiniPlayer, not by
     * this setter.
     */
    public void setMiniPlayerExpanded(boolean expand) {
        miniPlayerExpanded = expand;
    }

    /**
     * Only delegates to the superclass; the saved position and expansion state are read in
     * onCreate instead.
     */
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Order matters here: the shortcut key and the portrait lock on phones are applied before
     * super.onCreate, the layout is set and bound before any bound view is used, and
     * setupMiniPlayer runs before the bar is expanded or collapsed. Network fetches and login
     * start at the end.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().hasExtra("shortcut_key")) {
            shortcutKey = getIntent().getIntExtra("shortcut_key", -1);
        }
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        startCamHandler();

        // Setup is fetched only when the application holds no radio pictures yet, so recreation
        // with loaded data skips the call.
        if (BaseApplication.getRadioPics() == null) {
            fetchSetup();
        }

        MetadatasService.start(this);
        fragmentManager = getSupportFragmentManager();

        // Restores only the drawer position and the mini player expansion; the fragment itself is
        // not recreated here.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("currentFragmentPosition")) {
                currentFragmentPosition =
                        savedInstanceState.getInt("currentFragmentPosition");
            }
            if (savedInstanceState.containsKey("isMiniPlayerExpanded")) {
                restoredMiniPlayerExpanded =
                        savedInstanceState.getBoolean("isMiniPlayerExpanded", false);
            }
        }

        orientation = getResources().getConfiguration().orientation;

        setContentView(R.layout.activity_main);
        // Every bound view field is null until this binding runs.
        ButterKnife.bind(this);

        Fabric.with(this, new Crashlytics());
        // Any exception from installing the toolbar is swallowed and the activity continues
        // without it as action bar.
        try {
            setSupportActionBar(toolbar);
        } catch (Exception e) {
        }
        setTitle("");

        // Screen size and the right control limit are computed on phones only, where
        // onPageScrolled uses them.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            Display display = getWindowManager().getDefaultDisplay();
            screenSize = new Point();
            display.getSize(screenSize);
            maxControlX = screenSize.x - (30 * getResources().getDisplayMetrics().density);
        }

        setupMiniPlayer();

        menuFragment = (MenuFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        // Set up the drawer.
        menuFragment.setUp(R.id.navigation_drawer, drawerLayout);
        // Home is selected only on a fresh start; after recreation the restored position makes a
        // repeat selection of that position return early.
        if (savedInstanceState == null) {
            menuFragment.selectPosition(0);
        }

        if (restoredMiniPlayerExpanded) {
            expandMiniPlayer(false);
        } else {
            collapseMiniPlayer(false);
        }

        fetchMixtapes();
        // Saved mixtapes whose local file is gone are dropped from the settings.
        AppSettings.getInstance(this).removeMixtapesWithoutLocalFile();

        // The app account token is tried first; the Facebook token is used only when no app token
        // is stored. Both need app info loaded with the account menu enabled.
        if (AppSettings.getInstance(this).getToken() != null &&
            BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasAccountMenu()) {
            loginWithToken();
        } else if (AppSettings.getInstance(this).getFacebookToken() != null &&
                   BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasAccountMenu()) {
            // One-shot tracker: on the first token change it stops tracking, then stores and logs
            // in with the new token. A null refreshed token only stops the tracking.
            accessTokenTracker = new AccessTokenTracker() {
                    @Override
                    protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                        accessTokenTracker.stopTracking();
                        if (currentAccessToken != null) {
                            AppSettings.getInstance(MainActivity.this).setFacebookToken(currentAccessToken.getToken());
                            loginWithFacebookToken(currentAccessToken.getToken());
                        }
                    }
            };
            accessTokenTracker.startTracking();
            // Triggers the refresh whose result arrives in the tracker above.
            AccessToken.refreshCurrentAccessTokenAsync();
        }

        // Called directly with a null event, which the method does not read, so shortcuts are
        // built on every create as well as on each bus event.
        onCreateShorcut(null);
    }

    /**
     * The flag is set before anything else so callbacks arriving during teardown skip view work.
     * Phones disconnect casting here; tablets do it in onExitConfirmed.
     */
    @Override protected void onDestroy() {
        destroyed = true;
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            CastManager.getInstance().disconnect();
        }
        // Releases the binding made in startCamHandler.
        unbindService(camServiceConnection);
        super.onDestroy();
    }

    /**
     * onCreate reads back the position and expansion keys from this bundle.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("orientation", orientation);
        outState.putInt("currentFragmentPosition", currentFragmentPosition);
        outState.putBoolean("isMiniPlayerExpanded", miniPlayerExpanded);
    }

    /**
     * While casting is active the cast manager gets each key first; the normal dispatch runs only
     * when it does not consume the event.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent ev) {
        boolean returning;
        if (CastManager.getInstance().isCastActive()) {
            returning = CastManager.getInstance().onKeyEvent(ev);
            if (!returning) {
                returning = super.dispatchKeyEvent(ev);
            }
        } else {
            returning = super.dispatchKeyEvent(ev);
        }
        return returning;
    }

    /**
     * Binds the service with a copy of the launch intent's extras and flags. If the service holds
     * a URL under its key, an empty POST is sent to it in the background; the default ERROR means
     * no URL, and any exception is swallowed.
     */
    private void startCamHandler() {
        Intent i = new Intent(this, CamHandlerService.class);
        if (getIntent().getExtras() != null) {
            i.putExtras(getIntent().getExtras());
        }
        i.setFlags(getIntent().getFlags());
        bindService(i, camServiceConnection, BIND_AUTO_CREATE);

        try {
            if (!CamHandlerService.getInstance(this).getValue("url_mediametrie", "ERROR").
                    equals("ERROR")) {
                SecureHttp.postInBackground("" + CamHandlerService.getInstance(this).getValue("url_mediametrie", "ERROR"), "");
            }
        } catch (Exception e) { }

    }

    /**
     * Requests the station setup. The web service version is passed only when the configured
     * number is at least 2, otherwise null.
     */
    private void fetchSetup() {
        MTSAPI mtsapi =
                (MTSAPI) ServiceFactory.create(MTSAPI.class).createService(getString(R.string.mts_base_url));
        Integer wsVersion = null;
        if (getResources().getInteger(R.integer.ws_version_number) >= 2) {
            wsVersion = getResources().getInteger(R.integer.ws_version_number);
        }
        mtsapi.getSetup(getString(R.string.url_path_lang), wsVersion, getString(R.string.mts_radio_id),
                new Callback<Setup>() {
                    @Override
                    public void success(Setup setup, Response response2) {
                        // A null setup changes nothing; a failed request closes the activity
                        // instead.
                        if (setup != null) {
                            // LinkedHashMap keeps the server's radio order; a repeated radio id
                            // replaces the earlier value but keeps its first position.
                            LinkedHashMap<Integer, WebRadios> radios = new LinkedHashMap<>();
                            if (setup.getWebRadioses() != null) {
                                for (WebRadios radio : setup.getWebRadioses()) {
                                    // The radio whose id matches the configured premium id is
                                    // flagged premium before it is stored.
                                    if (radio.getRadioId() == getResources().
                                            getInteger(R.integer.premium_id)) {
                                        radio.setPremium(true);
                                    }
                                    radios.put(radio.getRadioId(), radio);
                                }
                            }

                            // Radios must be stored before the premium radio is read for favorites
                            // on the next line; SetupEvent is posted last, once all application
                            // state is set.
                            BaseApplication.setWebRadios(radios);
                            AppSettings.getInstance(MainActivity.this).addFavorite(BaseApplication.getPremiumRadio());
                            BaseApplication.applySetup(setup);
                            BaseApplication.getBus().post(new SetupEvent());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed setup request ends the activity.
                        finish();
                    }
                });
    }

    /**
     * Wires the bar's click listeners, shows the current radio or podcast info, and creates the
     * play button helper. Mixtape info is filled later by the progress callback.
     */
    private void setupMiniPlayer() {
        miniPlayer.setBackgroundColor(BaseApplication.getMainColor());
        miniPlayer.setOnClickListener(MainActivityEClickListener.create(this));
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            // On phones the info area gets its own click listener; tablets leave it without one.
            if (miniPlayerInfos != null) miniPlayerInfos.setOnClickListener(MainActivityDClickListener.create(this));
        }

        // initialize miniPlayer media infos
        miniPlayerJacketImageView.setImageResource(R.drawable.placeholder_radio);
        // The next and previous buttons are optional in the layout, so each listener is set only
        // when its view exists.
        if (next != null) next.setOnClickListener(MainActivityCClickListener.create(this));
        if (previous != null) previous.setOnClickListener(MainActivityBClickListener.create(this));

        PlayerManager playerManager = PlayerManager.getInstance();
        if (playerManager != null && playerManager.getMedia() != null) {
            if (playerManager.getMedia() instanceof WebRadios) {
                Playlist playlist =
                        MetadatasService.getPlaylist(
                                ((WebRadios) playerManager.getMedia()).getRadioId(),
                                PlayerManager.getInstance().getRemainingUrls());

                // An empty metadata list leaves the placeholder cover and empty texts.
                if (playlist.getMetadatas().size() > 0) {
                    updateMiniPlayerInfo(BaseApplication.buildSongPicUrl(
                            playlist.getCurrentMetadata().getCoverImage()),
                            R.drawable.placeholder_radio,
                            playlist.getCurrentMetadata().getTitle(),
                            playlist.getCurrentMetadata().getArtistName()
                    );
                }
            } else if (playerManager.getMedia() instanceof PodcastEpisode) {
                PodcastEpisode ep = (PodcastEpisode) playerManager.getMedia();
                updateMiniPlayerInfo(ep.getPodcast().getPicture(),
                        R.drawable.placeholder_miniplayer_podcast_cover, ep.getTitle(),
                        ep.getPodcast().getTitle()
                );
            }
        }

        if (playerManager != null) {
            miniPlayerHelper =
                    new PlayButtonHolder(this, miniPlayerControlLayout, playerManager.getMedia());
        }
    }

    /**
     * Always returns to the first drawer entry.
     */
    void onMenuHomeClick(View view) {
        menuFragment.selectPosition(0);
    }

    /**
     * When home is already shown, this switches its pager to item 1 instead of reselecting the
     * menu.
     */
    void onHomeClick(View view) {
        if (currentFragment instanceof HomeFragment) {
            ((HomeFragment) currentFragment).setPagerItem(1);
        } else {
            menuFragment.selectPosition(0);
        }
    }

    /**
     * When the thematic menu is restricted and nobody is logged in, LoginActivity is opened with
     * NEXT set under request code 32545, and onActivityResult performs the skip after a successful
     * login. Otherwise the player skips at once.
     */
    public void onNextClick(View view) {
        if (BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos() != null
                && BaseApplication.getAppInfos().hasThematicRestrictedMenu ()
                && !AppSettings.getInstance(this).isLoggedIn()) {
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("NEXT", true);
            startActivityForResult(i, 32545);
        } else {
            PlayerManager.getInstance().skipToNext();
        }
    }

    /**
     * Same login gate as onNextClick, with PREVIOUS set so onActivityResult skips backward after
     * login.
     */
    public void onPreviousClick(View view) {
        if (BaseApplication.getAppInfos() != null &&  BaseApplication.getAppInfos().hasThematicRestrictedMenu() && !AppSettings.getInstance(this).isLoggedIn()) {
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("PREVIOUS", true);
            startActivityForResult(i, 32545);
        } else {
            PlayerManager.getInstance().skipToPrevious();
        }
    }

    /**
     * Loads mixtapes and stamps each one with the list's date. When the date does not parse, the
     * mixtapes keep their own dates and are still stored; a failed request is ignored.
     */
    private void fetchMixtapes() {
        MTSAPI mtsapi =
                (MTSAPI) ServiceFactory.create(MTSAPI.class).createService(getString(R.string.mts_base_url));
        Integer wsVersion = null;
        if (getResources().getInteger(R.integer.ws_version_number) >= 2) {
            wsVersion = getResources().getInteger(R.integer.ws_version_number);
        }
        mtsapi.getMixtapes(getString(R.string.url_path_lang), wsVersion, getString(R.string.mts_radio_id),
                new Callback<Mixtapes>() {
                    @Override
                    public void success(Mixtapes mixtapes, Response response2) {
                        if (mixtapes != null) {
                            Date mixtapesDate = null;
                            try {
                                mixtapesDate =
                                        DateFormats.isoDateTimeFormat.parse(
                                                mixtapes.getDate());
                            } catch (ParseException e) {
                            }
                            if (mixtapesDate != null) {
                                for (Mixtape mixtape:mixtapes.getMixtapes()) {
                                    mixtape.setDate(mixtapesDate);
                                }
                            }
                            BaseApplication.setMixtapes(mixtapes);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    /**
     * Logs in with the stored account token sent as a JSON body and stores the returned uid. A
     * failure with no response, or status 400 or 401, clears the token and logs out of Facebook;
     * other statuses keep the token.
     */
    private void loginWithToken() {
        MTSAPI mtsapi =
                (MTSAPI) ServiceFactory.create(MTSAPI.class).createService(getString(R.string.mts_base_url));
        Integer wsVersion = null;
        if (getResources().getInteger(R.integer.ws_version_number) >= 2) {
            wsVersion = getResources().getInteger(R.integer.ws_version_number);
        }
        String body =
                String.format("{\"account\":{\"token\":\"%s\"}}", AppSettings.getInstance(this).getToken());
        mtsapi.postLogin(getString(R.string.url_path_lang), wsVersion, DeviceUtils.getDeviceId(this), body,
                new Callback<UserAccountResponse>() {
                    @Override
                    public void success(UserAccountResponse response, Response response2) {
                        if (response != null && response.getAccount() != null) {
                            AppSettings.getInstance(MainActivity.this).setUid (response.getAccount().getUid());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A missing response, as on a network failure, is handled like a rejection
                        // and also clears the token.
                        if (error.getResponse() == null || error.getResponse().getStatus() == 400 ||
                            error.getResponse().getStatus() == 401) {
                            AppSettings.getInstance(MainActivity.this).setToken ((String) null);
                            LoginManager fbLoginManager = LoginManager.getInstance();
                            if (fbLoginManager != null) {
                                fbLoginManager.logOut();
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as loginWithToken but with a Facebook token; a rejection clears the stored
     * Facebook token and logs out of Facebook.
     */
    private void loginWithFacebookToken(String fbToken) {
        MTSAPI mtsapi =
                (MTSAPI) ServiceFactory.create(MTSAPI.class).createService(getString(R.string.mts_base_url));
        Integer wsVersion = null;
        if (getResources().getInteger(R.integer.ws_version_number) >= 2) {
            wsVersion = getResources().getInteger(R.integer.ws_version_number);
        }
        String body =
                String.format("{\"account\":{\"token\":\"%s\"}}", fbToken);
        mtsapi.postFacebookLogin(getString(R.string.url_path_lang), wsVersion, DeviceUtils.getDeviceId(this), body,
                new Callback<UserAccountResponse>() {
                    @Override
                    public void success(UserAccountResponse response, Response response2) {
                        if (response != null && response.getAccount() != null) {
                            AppSettings.getInstance(MainActivity.this).setUid (response.getAccount().getUid());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (error.getResponse() == null || error.getResponse().getStatus() == 400 ||
                            error.getResponse().getStatus() == 401) {
                            AppSettings.getInstance(MainActivity.this).setFacebookToken ((String) null);
                            LoginManager.getInstance().logOut();
                        }
                    }
                });
    }

    /**
     * Rebuilds the launcher shortcuts and records the action; the event argument is not read, so
     * the direct call from onCreate with null works.
     */
    @Subscribe
    public void onCreateShorcut(ShortcutRadio event) {
        EventTracker.trackAction("Shortcuts", "onCreateShorcut");
        ShortcutHelper.addShortcuts(this);
    }

    /**
     * Request 32545 comes from the login gate: a returned web radio under LISTENER has its
     * favorite toggled, then the pending next or previous skip runs. Successful results for 5744,
     * 6766 and 23245 return the drawer to position 0.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 32545 && resultCode == RESULT_OK) {
            // Only RESULT_OK reaches this branch, and the intent is read without a null check.
            Parcelable l = data.getParcelableExtra("LISTENER");
            if (l != null && l instanceof WebRadios) {
                AppSettings.getInstance(this).toggleFavorite((WebRadios)l);
            }
            boolean next = data.getBooleanExtra("NEXT", false);
            boolean previous = data.getBooleanExtra("PREVIOUS", false);
            if (next) {
                PlayerManager.getInstance().skipToNext();
            } else if (previous) {
                PlayerManager.getInstance().skipToPrevious();
            }
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5744:
                case 6766:
                case 23245:
                    if (menuFragment != null) {
                        menuFragment.selectPosition(0);
                    }
                    break;
            }
        }
    }

    /**
     * Back never leaves directly because super is not called; the screen closes only when the user
     * confirms the dialog.
     */
    @Override public void onBackPressed() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
        dialogBuilder.title(R.string.exit_title)
                .content(R.string.exit_content)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive((materialDialog, dialogAction) -> onExitConfirmed(materialDialog, dialogAction));
        // Any exception from show is swallowed, so back then does nothing.
        try {
            dialogBuilder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Tears down in order: metadata service, player, play button helper, then application state.
     * Tablets disconnect casting here. API 21 and later use finishAndRemoveTask, which also
     * removes the task from recents; older versions only finish.
     */
    void onExitConfirmed(MaterialDialog materialDialog, DialogAction dialogAction) {
        MetadatasService.stop();
        PlayerManager.getInstance().release();
        miniPlayerHelper.release();
        BaseApplication.reset();
        if (getResources().getBoolean(R.bool.is_tablet)) {
            CastManager.getInstance().disconnect();
        }
        if (Build.VERSION.SDK_INT >= 21) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    /**
     * Actions action_next and action_previous always go through LoginActivity with request 32545,
     * whether or not a user is logged in, and the skip happens in onActivityResult.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null && intent.hasExtra("action")) {
            String action = intent.getStringExtra("action");
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("action_next")) {
                    Intent i = new Intent(this, LoginActivity.class);
                    i.putExtra("NEXT", true);
                    startActivityForResult(i, 32545);
                } else if (action.equals("action_previous")) {
                    Intent i = new Intent(this, LoginActivity.class);
                    i.putExtra("PREVIOUS", true);
                    startActivityForResult(i, 32545);
                }
            }
        }
    }

    /**
     * Does nothing when the menu fragment is missing.
     */
    public void selectMenuPosition(int position) {
        if (menuFragment != null) {
            menuFragment.selectPosition(position);
        }
    }

    /**
     * Turns a drawer position into a fragment by menu id. Reselecting the current position returns
     * at once. Each branch creates a fragment only when the current one is of another type, and an
     * id matching no branch throws. That includes the marketing, editorial, live and mixtapes ids
     * when their feature checks fail, because no later branch takes them.
     */
    @Override public void onDrawerItemSelected(int position) {
        if (currentFragmentPosition != position) {
            // The position is recorded before the item is looked up, so a missing item still
            // counts as selected and the drawer still closes.
            currentFragmentPosition = position;
        } else {
            return;
        }

        Fragment fragment = null;

        if (menuFragment.getMenuItem(position) != null) {
            String id = menuFragment.getMenuItem(position).getId();

            // Non-home items always show the action bar; the home branch leaves it as it is.
            if (!id.equals(MenuFragment.homeMenuId)) {
                if (getSupportActionBar() != null) getSupportActionBar().show();
            }
            
            if (id.equals(MenuFragment.homeMenuId)) {
                if (currentFragment == null || !(currentFragment instanceof HomeFragment)) {
                    fragment = HomeFragment.newInstance(shortcutKey);
                    // The key is used by one HomeFragment only; later home fragments get -1.
                    shortcutKey = -1;

                    // Menu analytics go out only when switching from another fragment, not on
                    // first load.
                    if (currentFragment != null) {
                        AnalyticsTracker.getInstance()
                                .level(R.integer.NRJLevelMiscLinks)
                                .chapter(R.string.NRJClickChapterMenu)
                                .send("home");
                    }
                }
            } else if (BaseApplication.getAppInfos() != null &&
                BaseApplication.getAppInfos().hasMarketingMenu() &&
                (!TextUtils.isEmpty(BaseApplication.getAppInfos().getMarketingLabel())) &&
                id.equals(MenuFragment.marketingMenuId)) {
                if (currentFragment == null || !(currentFragment instanceof MarketingFragment)) {
                    fragment = MarketingFragment.newInstance();
                    // The pending URL is consumed only when a new marketing fragment is built; it
                    // is cleared once used.
                    if (pendingMarketingUrl != null) {
                        Bundle b = new Bundle();
                        b.putString(MarketingFragment.ARG_URL_KEY, pendingMarketingUrl);
                        fragment.setArguments(b);
                        pendingMarketingUrl = null;
                    }
                    // Idle at offset 0 restores the page-0 bar layout, with info visible, controls
                    // hidden and the control at maxControlX, and may schedule the player tips.
                    onPageScrolled(PageStripViewPager.ScrollState.IDLE, 0);
                }
            } else if (BaseApplication.getAppInfos() != null &&
                    BaseApplication.getAppInfos().hasEditorialMenu() &&
                    (!TextUtils.isEmpty(BaseApplication.getAppInfos().getEditorialLabel())) &&
                    id.equals(MenuFragment.editorialMenuId)) {
                if (currentFragment == null || !(currentFragment instanceof EditorialFragment)) {
                    fragment = EditorialFragment.newInstance();
                    Bundle b = new Bundle();
                    // The editorial fragment reads its URL under the marketing argument key.
                    b.putString(MarketingFragment.ARG_URL_KEY, BaseApplication.getAppInfos().getEditorialUrl());
                    fragment.setArguments(b);
                    onPageScrolled(PageStripViewPager.ScrollState.IDLE, 0);
                }
            } else if (BaseApplication.getLiveVideo() != null &&
                id.equals(MenuFragment.liveMenuId)) {
                if (currentFragment == null || !(currentFragment instanceof LiveFragment)) {
                    fragment = LiveFragment.newInstance();
                    onPageScrolled(PageStripViewPager.ScrollState.IDLE, 0);
                }
            } else if (id.equals(MenuFragment.alarmMenuId)) {
                // The tips overlay is revealed each time the alarm item is picked, even when the
                // alarm fragment is already shown.
                ViewReveal.revealOnTouch(this, destroyed, tipsOverlay, tipsOverlayBackground,
                        tipsTextView);
                if (currentFragment == null || !(currentFragment instanceof AlarmFragment)) {
                    fragment = AlarmFragment.newInstance();

                    if (currentFragment != null) {
                        AnalyticsTracker.getInstance()
                                .level(R.integer.NRJLevelMiscLinks)
                                .chapter(R.string.NRJClickChapterMenu)
                                .send("reveil");
                    }
                    onPageScrolled(PageStripViewPager.ScrollState.IDLE, 0);
                }
            } else if (id.equals(MenuFragment.mixtapesMenuId) &&
                       BaseApplication.getAppInfos() != null &&
                       BaseApplication.getAppInfos().hasMixtapeMenu()) {
                if (currentFragment == null || !(currentFragment instanceof MixtapesFragment)) {
                    // Opening from code with the default page marker shows page 1 and clears the
                    // marker; a plain drawer tap shows page 0.
                    if (pendingMixtapesArg != null && pendingMixtapesArg.equals(MixtapesFragment.defaultPage)) {
                        fragment = MixtapesFragment.newInstance(1);
                        pendingMixtapesArg = null;
                    } else {
                        fragment = MixtapesFragment.newInstance(0);
                    }
                    // Unlike most branches, this analytics hit is sent even on first load.
                    AnalyticsTracker.getInstance()
                                .level(R.integer.NRJLevelMiscLinks)
                                .chapter(R.string.NRJClickChapterMenu)
                                .send("hors_connexion");

                    onPageScrolled(PageStripViewPager.ScrollState.IDLE, 0);
                }
            } else if (id.equals(MenuFragment.podcastsMenuId)) {
                if (currentFragment == null || !(currentFragment instanceof PodcastsFragment)) {
                    fragment = PodcastsFragment.newInstance();

                    AnalyticsTracker.getInstance()
                            .level(R.integer.NRJLevelMiscLinks)
                            .chapter(R.string.NRJClickChapterMenu)
                            .send("podcasts");

                    onPageScrolled(PageStripViewPager.ScrollState.IDLE, 0);
                }
            } else if (id.equals(MenuFragment.frequenciesMenuId)) {
                if (currentFragment == null || !(currentFragment instanceof FrequenciesFragment)) {
                    fragment = FrequenciesFragment.newInstance();

                    if (currentFragment != null) {
                        AnalyticsTracker.getInstance()
                                .level(R.integer.NRJLevelMiscLinks)
                                .chapter(R.string.NRJClickChapterMenu)
                                .send("frequences");
                    }
                    onPageScrolled(PageStripViewPager.ScrollState.IDLE, 0);
                }
            } else if (id.equals(MenuFragment.applicationsMenuId)) {
                if (currentFragment == null || !(currentFragment instanceof ApplicationsFragment)) {
                    fragment = ApplicationsFragment.newInstance();

                    if (currentFragment != null) {
                        AnalyticsTracker.getInstance()
                                .level(R.integer.NRJLevelMiscLinks)
                                .chapter(R.string.NRJClickChapterMenu)
                                .send("applications");
                    }

                    onPageScrolled(PageStripViewPager.ScrollState.IDLE, 0);
                }
            } else if (id.equals(MenuFragment.settingsMenuId)) {
                if (currentFragment == null || !(currentFragment instanceof SettingsFragment)) {
                    fragment = SettingsFragment.newInstance();

                    if (currentFragment != null) {
                        AnalyticsTracker.getInstance()
                                .level(R.integer.NRJLevelMiscLinks)
                                .chapter(R.string.NRJClickChapterMenu)
                                .send("parametres");
                    }

                    onPageScrolled(PageStripViewPager.ScrollState.IDLE, 0);
                }
            } else {
                throw new RuntimeException("Unexpected position.");
            }
        }

        // Replaces only when the new fragment's class differs from the current one's, which the
        // branches above already ensure for non-null fragments.
        if (fragment != null && (currentFragment == null || !currentFragment.getClass()
                .equals(fragment.getClass()))) {
            Crashlytics.log(String.format("from fragment %s to %s",
                    currentFragment != null ? currentFragment.getClass() : "none",
                    fragment.getClass()));
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
            try {
                // commitAllowingStateLoss lets the switch happen after the state is saved. If
                // replace throws IllegalStateException, currentFragment keeps the old fragment.
                fragmentTransaction.replace(R.id.container, fragment).commitAllowingStateLoss();
                currentFragment = fragment;
            } catch (IllegalStateException e) {
            }
        }

        // The drawer closes 200 ms later so the new fragment starts before the drawer slides away.
        drawerLayout.postDelayed(MainActivityCloseDrawerRunnable.create(this), 200);
    }

    /**
     * Runs from the delayed close posted by onDrawerItemSelected.
     */
    void closeDrawer() {
        drawerLayout.closeDrawer(mFragmentContainerView);
    }

    /**
     * Places the mini player parts as the home pager moves between page 0, with info shown and the
     * control at the right, and page 1, with controls shown and the control centred. It also
     * schedules the player tips when idle. On phones page is scrollX / width in integer division,
     * and pos is a 0 to 100 share of the move in progress.
     */
    private void onPageScrolled(PageStripViewPager.ScrollState state, int scrollX) {
        if (AppSettings.getInstance(this).isTips() &&
                !AppSettings.getInstance(this).isPlayerTip() &&
                state == PageStripViewPager.ScrollState.IDLE &&
                tipsOverlay != null && tipsOverlay.getVisibility() != View.VISIBLE) {
            // Tips show after one second only when tips are on, the player tip has not been seen,
            // the pager is idle and the general tips overlay is not showing.
            new Handler().postDelayed(MainActivityPlayerTipsRunnable.create(this), 1000);
        }

        if (!getResources().getBoolean(R.bool.is_tablet)) {
            int width = screenSize.x;
            int page = scrollX / width;
            if (state == PageStripViewPager.ScrollState.IDLE) {
                // View is not scrolling.
                if (page == 1) {
                    if (miniPlayerInfos != null) miniPlayerInfos.setAlpha(0f);
                    if (miniPlayerControls != null) miniPlayerControls.setAlpha(1f);
                    // Page 1 centres the control: for a 1080 px screen its centre lands at x =
                    // 540.
                    miniPlayerControlLayout.setX((width / 2) - (miniPlayerControlLayout.getMeasuredWidth() / 2));
                } else {
                    if (miniPlayerInfos != null) miniPlayerInfos.setAlpha(1f);
                    if (miniPlayerControls != null) miniPlayerControls.setAlpha(0f);
                    miniPlayerControlLayout.setX(maxControlX - (miniPlayerControlLayout.getMeasuredWidth() / 2));
                }
            } else if (state == PageStripViewPager.ScrollState.GOING_LEFT) {
                // View is scrolling content to the left.
                if (page == 0) {
                    // Left scroll on page 0: scrollX 270 on a 1080 px screen gives 100 - 25 = 75,
                    // so with maxControlX 990 the centre is 540 + 450 × 0.75 = 877.5, info alpha
                    // 0.75 and controls alpha 0.25.
                    float pos = 100 - (scrollX * 100 / width);
                    float minX = width / 2;
                    float maxX = maxControlX - (width / 2);
                    float newX = minX + (maxX * (pos / 100));

                    miniPlayerControlLayout.setX(newX - (miniPlayerControlLayout.getMeasuredWidth() / 2));
                    if (miniPlayerControls != null) miniPlayerControls.setX(newX - (miniPlayerControls.getMeasuredWidth() / 2));
                    if (miniPlayerControls != null) miniPlayerControls.setAlpha((100f - pos) / 100f);
                    if (miniPlayerInfos != null) miniPlayerInfos.setAlpha(pos / 100f);
                } else if (page == 1) {
                    // Left scroll on page 1: scrollX 1350 gives 100 - (125 - 100) = 75, so the
                    // centre is 540 + 450 × 0.25 = 652.5 and controls alpha 0.75.
                    float pos = 100 - ((scrollX * 100 / width) - 100);
                    float minX = width / 2;
                    float maxX = maxControlX - (width / 2);
                    float newX = minX + (maxX * ((100f - pos) / 100f));

                    miniPlayerControlLayout.setX(newX - (miniPlayerControlLayout.getMeasuredWidth() / 2));
                    if (miniPlayerControls != null) miniPlayerControls.setX(newX - (miniPlayerControls.getMeasuredWidth() / 2));
                    if (miniPlayerControls != null) miniPlayerControls.setAlpha(pos / 100f);
                    if (miniPlayerInfos != null) miniPlayerInfos.setAlpha((100f - pos) / 100f);
                }
            } else if (state == PageStripViewPager.ScrollState.GOING_RIGHT) {
                // View is scrolling content to the right.
                if (page == 0) {
                    // Right scroll on page 0: scrollX 540 gives 540 × 100 / 1080 = 50, so the
                    // centre is 540 + 450 × 0.5 = 765 and both alphas are 0.5. The integer
                    // division drops fractions, so 539 gives 49.
                    float pos = scrollX * 100 / width;
                    float minX = width / 2;
                    float maxX = maxControlX - (width / 2);
                    float newX = minX + (maxX * ((100f - pos) / 100f));

                    miniPlayerControlLayout.setX(newX - (miniPlayerControlLayout.getMeasuredWidth() / 2));
                    if (miniPlayerControls != null) miniPlayerControls.setX(newX - (miniPlayerControls.getMeasuredWidth() / 2));
                    if (miniPlayerControls != null) miniPlayerControls.setAlpha(pos / 100f);
                    if (miniPlayerInfos != null) miniPlayerInfos.setAlpha((100f - pos) / 100f);
                } else if (page == 1) {
                    // Right scroll on page 1: scrollX 1350 gives 125 - 100 = 25, so the centre is
                    // 540 + 450 × 0.25 = 652.5, controls alpha 0.75 and info alpha 0.25.
                    float pos = (scrollX * 100 / width) - 100;
                    float minX = width / 2;
                    float maxX = maxControlX - (width / 2);
                    float newX = minX + (maxX * (pos / 100f));

                    miniPlayerControlLayout.setX(newX - (miniPlayerControlLayout.getMeasuredWidth() / 2));
                    if (miniPlayerControls != null) miniPlayerControls.setX(newX - (miniPlayerControls.getMeasuredWidth() / 2));
                    if (miniPlayerControls != null) miniPlayerControls.setAlpha((100f - pos) / 100f);
                    if (miniPlayerInfos != null) miniPlayerInfos.setAlpha(pos / 100f);
                }
            }

            // A part faded exactly to 0 becomes GONE, so it takes no clicks; any other alpha keeps
            // it visible.
            if (miniPlayerInfos != null) {
                if (miniPlayerInfos.getAlpha() == 0) {
                    miniPlayerInfos.setVisibility(View.GONE);
                } else {
                    miniPlayerInfos.setVisibility(View.VISIBLE);
                }
            }
            if (miniPlayerControls != null) {
                if (miniPlayerControls.getAlpha() == 0) {
                    miniPlayerControls.setVisibility(View.GONE);
                } else {
                    miniPlayerControls.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Tablets show the player tips on any screen but home; phones show them only while the
     * controls are GONE, that is while the info side of the bar is showing.
     */
    void showPlayerTips() {
        if (getResources().getBoolean(R.bool.is_tablet)) {
            if (!(currentFragment instanceof HomeFragment)) {
                ViewReveal.setupClickReveal(this, playerTipsOverlay, playerTipsOverlayBackground,
                        playerTipsOverlayTextView);
            }
        } else if (miniPlayerControls != null && miniPlayerControls.getVisibility() == View.GONE) {
            ViewReveal.setupClickReveal(this, playerTipsOverlay, playerTipsOverlayBackground,
                    playerTipsOverlayTextView);
        }
    }

    void onHomePagerScrolled(HomePagerEvent event) {
        onPageScrolled(event.getState(), event.getScrollX());
    }

    /**
     * Otto delivers on the posting thread, so the scroll update is moved to the UI thread.
     */
    @Subscribe
    public void onHomePagerEvent(HomePagerEvent event) {
        runOnUiThread(() -> onHomePagerScrolled(event));
    }

    @Subscribe
    @SuppressLint("NewApi")
    public void onMainColorChangeEvent(MainColorChangeEvent event) {
        runOnUiThread(MainActivityMiniPlayerColorRunnable.create(this));
    }

    /**
     * The destroyed flag and null check keep a late color event from touching a torn-down view.
     */
    void refreshMiniPlayerColor() {
        if (!destroyed && miniPlayer != null) {
            miniPlayer.setBackgroundColor(BaseApplication.getMainColor());
        }
    }

    @Subscribe
    public void onMediaChangedEvent(MediaChangeEvent event) {
        // A media change redraws the bar on the UI thread, whichever thread posted the event.
        runOnUiThread(MainActivityUpdateMiniPlayerRunnable.create(this));
    }

    @Subscribe
    public void onPlaylistChangedEvent(PlaylistChangedEvent event) {
        // A new playlist only refreshes the texts and cover, not the progress bar or helper.
        runOnUiThread(MainActivityMiniPlayerInfoRunnable.create(this));
    }

    /**
     * Same radio and podcast refresh as onResume, but it runs on tablets too and skips mixtapes,
     * whose info comes from progress updates.
     */
    void refreshMiniPlayerInfo() {
        if (PlayerManager.getInstance().getMedia() instanceof
                WebRadios) {
            WebRadios webRadios =
                    (WebRadios) PlayerManager.getInstance().getMedia();

            Playlist playlist =
                    MetadatasService.getPlaylist(webRadios.getRadioId(),
                            PlayerManager.getInstance().getRemainingUrls());

            if (playlist.getMetadatas().size() > 0) {
                updateMiniPlayerInfo(BaseApplication.buildSongPicUrl(
                        playlist.getCurrentMetadata().getCoverImage()),
                        R.drawable.placeholder_radio,
                        playlist.getCurrentMetadata().getTitle(),
                        playlist.getCurrentMetadata().getArtistName());
            }
        } else if (PlayerManager.getInstance().getMedia() instanceof PodcastEpisode) {
            PodcastEpisode ep = (PodcastEpisode) PlayerManager.getInstance().getMedia();
            updateMiniPlayerInfo(ep.getPodcast().getPicture(),
                    R.drawable.placeholder_miniplayer_podcast_cover, ep.getTitle(),
                    ep.getPodcast().getTitle());
        }
    }

    /**
     * Subscribed so the bus delivers this event here, but it takes no action.
     */
    @Subscribe
    public void onPlayingStateChangeEvent(PlayingStateChangeEvent event) {
    }

    @Subscribe
    public void onSnackBarEvent(SnackBarEvent event) {
        runOnUiThread(() -> showSnackBar(event));
    }

    /**
     * An action is attached only when the event carries both an action id other than -1 and a
     * listener.
     */
    void showSnackBar(SnackBarEvent event) {
        Snackbar snackbar = Snackbar.make(drawerLayout, event.getText(), Snackbar.LENGTH_LONG);

        if (event.getAction() != -1 && event.getOnClickListener() != null) {
            snackbar.setAction(event.getAction(), event.getOnClickListener());
        }

        snackbar.show();
    }

    @Subscribe
    public void onMiniPlayerEvent(MiniPlayerEvent event) {
        runOnUiThread(() -> handleMiniPlayerEvent(event));
    }

    /**
     * The event decides both direction and whether to animate; an unanimated collapse runs even if
     * the bar is already collapsed.
     */
    void handleMiniPlayerEvent(MiniPlayerEvent event) {
        if (event.shouldExpandMiniPlayer) {
            expandMiniPlayer(event.animated);
        } else {
            collapseMiniPlayer(event.animated);
        }
    }

    /**
     * Rebuilds the drawer items, for example after app info changes which menus exist.
     */
    void refreshMenu() {
        menuFragment.rebuildMenuItems();
    }

    @Subscribe
    public void onAppInfo(AppInfosEvent event) {
        runOnUiThread(MainActivityRefreshMenuRunnable.create(this));
    }

    @Subscribe
    public void onLiveRefreshEvent(LiveRefreshEvent event) {
        // Live checks run on the UI thread because they can animate the banner and switch
        // fragments.
        runOnUiThread(MainActivityLiveBannerStateRunnable.create(this));
    }

    /**
     * Runs only while a live video is known: rebuilds the menu so the live entry matches, then
     * checks the schedule.
     */
    void refreshLiveBannerState() {
        if (BaseApplication.getLiveVideo() != null) {
            menuFragment.rebuildMenuItems();
            checkLiveSchedule();
        }
    }

    /**
     * Parses the promo start, start and end; if any fails to parse, nothing changes. Between promo
     * start and start the banner shows. After the end, a screen on the live fragment returns home.
     * Between start and end nothing happens. For example, with the promo two hours before the
     * start, one hour before the start shows the banner.
     */
    private void checkLiveSchedule() {
        LiveVideo video = BaseApplication.getLiveVideo();

        Date liveEventPromoStart = null;
        Date liveEventStart = null;
        Date liveEventEnd = null;
        try {
            liveEventPromoStart = DateFormats.dateTimeFormat.parse(video.getPromoStartDateString());
            liveEventStart = DateFormats.dateTimeFormat.parse(video.getStartDateString());
            liveEventEnd = DateFormats.dateTimeFormat.parse(video.getEndDateString());
        } catch (ParseException e) {
            return;
        }

        Date now = new Date();

        // The debug flag forces the banner whatever the times.
        if (LiveVideo.debugPromo || (liveEventPromoStart.before(now) && liveEventStart.after(now))) {
            showLiveBanner(video);
        } else if (now.after(liveEventEnd)) {
            if (currentFragment instanceof LiveFragment) {
                menuFragment.selectPosition(0);
            }
        }
    }

    /**
     * Shows the banner once per cycle. It starts hidden above the screen by its height and slides
     * down for 1000 ms after 500 ms. The marquee then scrolls from the right edge to fully off the
     * left, and at the end the banner slides away again.
     */
    private void showLiveBanner(LiveVideo video) {
        if (!liveBannerShowing) {
            liveBannerShowing = true;

            liveBannerLayout.setVisibility(View.GONE);
            liveBannerLayout.setOnClickListener(MainActivityViewClickListener.create(this));
            if (liveMarquee != null) {
                // Colors come as hex strings without a leading #, which is added before parsing.
                liveMarquee.setTextColor(Color.parseColor("#" + video.getForegroundColorString()));
                liveMarquee.setText(video.getPromoText());
            }
            liveBannerLayout.setTranslationY(-getResources().getDimension(R.dimen.live_banner_height));
            liveBannerLayout.setBackgroundColor(Color.parseColor("#" + video.getBackgroundColorString()));
            liveBannerLayout.animate().setStartDelay(500).setDuration(1000).translationY(0).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationStart(Animator animation) {
                    // The banner becomes visible only when the slide begins, so it is not seen
                    // during the start delay.
                    liveBannerLayout.setVisibility(View.VISIBLE);
                    Display display = getWindowManager().getDefaultDisplay();
                    Point screenSize = new Point();
                    display.getSize(screenSize);

                    final int width = screenSize.x;

                    if (liveMarquee != null) {
                        // The marquee text starts one screen width to the right, fully out of
                        // view.
                        liveMarquee.setTranslationX(width);
                    }
                }

                @Override public void onAnimationEnd(Animator animation) {
                    Display display = getWindowManager().getDefaultDisplay();
                    Point screenSize = new Point();
                    display.getSize(screenSize);

                    final int width = screenSize.x;

                    // Without a marquee view there is nothing to scroll, so the banner hides right
                    // after sliding in.
                    if (liveMarquee == null) {
                        liveBannerShowing = false;
                        hideLiveBanner();
                        return;
                    }

                    // Linear motion from +width to -width over the configured duration, after 300
                    // ms, keeps the text moving at a steady speed.
                    liveMarquee.animate().translationX(-width).setStartDelay(300).setDuration(getResources().getInteger(R.integer.marquee_duration)).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
                        @Override public void onAnimationEnd(Animator animation) {
                            liveBannerShowing = false;
                            hideLiveBanner();
                        }
                    }).start();
                }
            }).start();
        }
    }

    /**
     * Opens the live page and then slides the banner away.
     */
    void onLiveBannerClick(View view) {
        openLive();
        hideLiveBanner();
    }

    /**
     * Slides the banner up by its height over 1000 ms and sets it GONE only at the end, releasing
     * the guard then.
     */
    private void hideLiveBanner() {
        if (!liveBannerHiding) {
            liveBannerHiding = true;
            liveBannerLayout.animate().setDuration(1000).translationY(-getResources().getDimension(R.dimen.live_banner_height)).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    liveBannerLayout.setVisibility(View.GONE);
                    liveBannerHiding = false;
                }
            }).start();
        }
    }

    @Subscribe
    public void onLiveEnabled(LiveEnableEvent event) {
        // Same UI-thread refresh path as the live refresh event.
        runOnUiThread(MainActivityLiveBannerRunnable.create(this));
    }

    /**
     * Identical to refreshLiveBannerState: runs only when a live video exists, then rebuilds the
     * menu and checks the schedule.
     */
    void refreshLiveBanner() {
        if (BaseApplication.getLiveVideo() != null) {
            menuFragment.rebuildMenuItems();
            checkLiveSchedule();
        }
    }

    /**
     * The URL is stored before the item is selected so the marketing branch of
     * onDrawerItemSelected can put it in the new fragment's arguments.
     */
    public void openMarketing(final String url) {
        pendingMarketingUrl = url;
        openMenuItem(MenuFragment.marketingMenuId);
    }

    /**
     * Selects a drawer item by id and does nothing when the menu fragment is missing.
     */
    public void openMenuItem(String menuId) {
        if (menuFragment != null) {
            // An open made from code marks the mixtapes page as pending only when mixtapes is the
            // item opened.
            if (MenuFragment.mixtapesMenuId.equals(menuId)) {
                pendingMixtapesArg = MixtapesFragment.defaultPage;
            } else {
                pendingMixtapesArg = null;
            }
            menuFragment.selectItemById(menuId);
        }
    }

    /**
     * Goes through openMenuItem, so the mixtapes page marker is set.
     */
    public void openMixtapes() {
        openMenuItem(MenuFragment.mixtapesMenuId);
    }

    /**
     * Selects the live item, which switches fragments only when live is available.
     */
    public void openLive() {
        openMenuItem(MenuFragment.liveMenuId);
    }

    /**
     * Called by PlayerManager while this activity is registered as progress listener between
     * onResume and onPause.
     */
    @Override public void onProgress(int milliseconds) {
        updateMiniPlayerProgress(milliseconds);
    }

    @Subscribe
    public void onNoRadioFallBackEvent(NoRadioFallBackEvent event) {
        // Shows the network error dialog on the UI thread when no radio can be played.
        runOnUiThread(MainActivityNetworkErrorRunnable.create(this));
    }

    /**
     * Any exception from show is swallowed, so the event is dropped if the dialog cannot be
     * displayed.
     */
    void showNetworkError() {
        MaterialDialog.Builder dialogBuilder =
                new MaterialDialog.Builder(MainActivity.this);
        dialogBuilder.title(R.string.error_title)
                .content(R.string.error_network)
                .positiveText(android.R.string.ok);
        try {
            dialogBuilder.show();
        } catch (Exception e) {
        }
    }
}
