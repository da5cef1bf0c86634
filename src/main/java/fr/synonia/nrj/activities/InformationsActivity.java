/*
 * Shows the app's legal information page in a WebView while a mini player bar mirrors whatever the
 * PlayerManager singleton is currently playing. onCreate binds views, builds the toolbar and the
 * PlayButtonHolder, fills the mini player through setupControls, loads the legal URL, hooks up
 * casting and registers for playback progress, which onDestroy undoes. Media state is read from
 * PlayerManager on each refresh rather than kept here; the one exception is currentSong, which
 * remembers the mixtape track last drawn so onProgress redraws only when the track changes. The
 * @Subscribe handlers for media, playlist and colour changes move their work onto the UI thread
 * before touching views.
 */
package fr.synonia.nrj.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractActivity;
import fr.synonia.nrj.cast.CastManager;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.PicassoHolder;
import fr.synonia.nrj.helpers.ShareHelper;
import fr.synonia.nrj.models.AppInfos;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.MixtapeSong;
import fr.synonia.nrj.models.Playlist;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.MainColorChangeEvent;
import fr.synonia.nrj.models.events.MediaChangeEvent;
import fr.synonia.nrj.models.events.PlaylistChangedEvent;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.player.MetadatasService;
import fr.synonia.nrj.ui.alarm.PlayButtonHolder;

import java.io.File;

/**
 * Implements ProgressListener so PlayerManager can push the playback position into onProgress once
 * the listener is registered in onCreate.
 */
public class InformationsActivity extends AbstractActivity implements PlayerManager.ProgressListener {

    // Butterknife
    @Nullable @BindView(R.id.chromecastMediaRouteButton) MediaRouteButton chromecastMediaRouteButton;
    @BindView(R.id.toolbar)                              Toolbar         toolbar;
    @BindView(R.id.informationsWebview)                  WebView         informationsWebview;

    // Mini player
    @Nullable @BindView(R.id.miniPlayer)                 ViewGroup      miniPlayer;
    @Nullable @BindView(R.id.playPauseControlLayout)     FrameLayout    miniPlayerControlLayout;
    @Nullable @BindView(R.id.miniPlayerProgressBar)      ProgressBar    miniPlayerProgressBar;
    @Nullable @BindView(R.id.miniPlayerJacketImageView)  ImageView      miniPlayerJacketImageView;
    @Nullable @BindView(R.id.miniPlayerTitleTextView)    TextView       miniPlayerTitleTextView;
    @Nullable @BindView(R.id.miniPlayerSubTitleTextView) TextView       miniPlayerSubTitleTextView;
    @Nullable @BindView(R.id.miniPlayerShareImageButton) ImageButton    miniPlayerShareImageButton;
    @Nullable @BindView(R.id.miniPlayerControls)         LinearLayout   miniPlayerControls;
    @Nullable @BindView(R.id.miniPlayerInfos)            RelativeLayout miniPlayerInfos;

    @Nullable @BindView(R.id.previous) ImageButton previous;
    @Nullable @BindView(R.id.next) ImageButton next;

    // Controllers
    private PlayButtonHolder miniPlayerController;

    // Mixtape playback
    private MixtapeSong currentSong;

    @Override
    protected void onResume() {
        super.onResume();

        // Logging
        Crashlytics.log(getClass().getSimpleName());

        // Runs first so the jacket is reset to the radio placeholder and the progress bar
        // visibility matches the media type; the branches below then write the media-specific
        // picture and texts over it.
        updateMiniPlayerState();

        // State stuff
        if (PlayerManager.getInstance().getMedia() instanceof WebRadios) {
            final WebRadios radio = (WebRadios) PlayerManager.getInstance().getMedia();
            // Playlist metadata is looked up only when PlayerManager already holds current
            // metadata for the stream.
            if (PlayerManager.getInstance().getCurrentMetadata() != null) {
                final Playlist data = MetadatasService.getPlaylist(
                        radio.getRadioId(),
                        PlayerManager.getInstance().getRemainingUrls());

                // With an empty playlist the views keep what updateMiniPlayerState left, so
                // getCurrentMetadata is never read in that case.
                if (data.getMetadatas().size() > 0) {
                    updateMiniPlayerViews(
                            BaseApplication.buildSongPicUrl(data.getCurrentMetadata().getCoverImage()),
                            R.drawable.placeholder_radio,
                            data.getCurrentMetadata().getTitle(),
                            data.getCurrentMetadata().getArtistName());
                }
            }
        } else if (PlayerManager.getInstance().getMedia() instanceof PodcastEpisode) {
            PodcastEpisode currentPlayingEpisode = (PodcastEpisode) PlayerManager.getInstance().getMedia();
            updateMiniPlayerViews(currentPlayingEpisode.getPodcast().getPicture(),
                    R.drawable.placeholder_miniplayer_podcast_cover,
                    currentPlayingEpisode.getTitle(),
                    currentPlayingEpisode.getPodcast().getTitle());
        } else if (PlayerManager.getInstance().getMedia() instanceof Mixtape) {
            Mixtape mixtape = (Mixtape) PlayerManager.getInstance().getMedia();
            updateMiniPlayerViews(mixtape.getPicture(),
                    R.drawable.placeholder_miniplayer_podcast_cover,
                    mixtape.getTitle(),
                    mixtape.getTitle());
        }

        // Reapplied on every resume so the bar picks up the current main colour.
        miniPlayer.setBackgroundColor(BaseApplication.getMainColor());


        // Mini player connection
        if (PlayerManager.getInstance().getMedia() != null) {
            // Rebinds the play/pause holder to the current media and redraws its state; with
            // nothing loaded the holder keeps the media it was given in onCreate.
            miniPlayerController.setMedia(PlayerManager.getInstance().getMedia());
            miniPlayerController.refreshState();
        }
    }

    /**
     * Context
     */

    @Override
    public boolean isAppEventsEnabled() {
        return true;
    }

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    /**
     * Resets the parts of the mini player that depend on the media type; it runs on resume and on
     * every MediaChangeEvent, before the texts are filled in.
     */
    final void updateMiniPlayerState() {
        /**
         * Update state
         */
        final Media currentMedia = PlayerManager.getInstance().getMedia();


        miniPlayerJacketImageView.setImageResource(R.drawable.placeholder_radio);
        miniPlayerController.setMedia(currentMedia);

        // Only podcast episodes and mixtapes show the progress bar; web radios and any other media
        // hide it with GONE, which frees its space.
        if (currentMedia instanceof PodcastEpisode || currentMedia instanceof Mixtape) {
            miniPlayerProgressBar.setVisibility(View.VISIBLE);
        } else {
            miniPlayerProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Applies one picture and two texts to the mini player and sets the cast and share buttons for
     * the current media type.
     */
    private void updateMiniPlayerViews(String url, int placeholder, String title, String subTitle) {
        // A null or empty URL leaves the jacket untouched, so it keeps whatever placeholder was
        // set before.
        if (url != null && url.length() > 0) {
            PicassoHolder.getPicasso(getApplicationContext())
                .load(url)
                .fit()
                .centerCrop()
                .placeholder(placeholder)
                .into(miniPlayerJacketImageView);
        }
        if (miniPlayerTitleTextView != null) {
            miniPlayerTitleTextView.setText(title);
        }
        if (miniPlayerSubTitleTextView != null) {
            miniPlayerSubTitleTextView.setText(subTitle);
        }

        final Media currentMedia = PlayerManager.getInstance().getMedia();
        // The cast button is shown by default and then hidden for mixtapes only; INVISIBLE keeps
        // its space so the layout does not shift.
        if (chromecastMediaRouteButton != null) {
            chromecastMediaRouteButton.setVisibility(View.VISIBLE);
        }


        if (currentMedia instanceof Mixtape || currentMedia instanceof PodcastEpisode) {

            if (currentMedia instanceof Mixtape) {
                if (chromecastMediaRouteButton != null) {
                    chromecastMediaRouteButton.setVisibility(View.INVISIBLE);
                }
            }
        }

        if (miniPlayerShareImageButton != null) {
            // The share listener is set again on each refresh; setting it again just replaces the
            // previous one.
            miniPlayerShareImageButton.setOnClickListener(InformationsStaticClickListener.getInstance());
        }
    }

    /**
     * Static, with all state read from the PlayerManager singleton, so no activity instance is
     * needed; it sends the media to the matching ShareHelper method, and any other media type, or
     * no media at all, does nothing.
     */
    static void shareCurrentMedia(View view) {
        final Media currentMedia = PlayerManager.getInstance().getMedia();
        if (currentMedia instanceof Mixtape) {
            ShareHelper.shareMixtape((Mixtape) currentMedia);
        } else if (currentMedia instanceof PodcastEpisode) {
            ShareHelper.sharePodcastEpisode((PodcastEpisode) currentMedia);
        } else if (currentMedia instanceof WebRadios) {
            // A web radio is shared with the current entry of its playlist, looked up the same way
            // as for the mini player.
            final Playlist data = MetadatasService.getPlaylist(
                    ((WebRadios) currentMedia).getRadioId(),
                    PlayerManager.getInstance().getRemainingUrls());
            ShareHelper.shareRadio((WebRadios) currentMedia, data.getCurrentMetadata());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onActivityCreate in onCreate, so CastManager follows this screen's
        // lifecycle.
        CastManager.getInstance().onActivityPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait before super.onCreate, so the lock is in place before the
        // first layout; tablets keep free rotation.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informations);
        // Must run before any bound field is read below.
        ButterKnife.bind(this);

        // A failure to install the toolbar is swallowed; the null check on getSupportActionBar
        // then skips the styling.
        try {
            setSupportActionBar(toolbar);
        } catch (Throwable throwable) {
            // Ignored
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.settings_actionbar)));
            actionBar.setTitle(R.string.informations_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        }

        miniPlayer.setBackgroundColor(BaseApplication.getMainColor());
        miniPlayer.setOnClickListener(InformationsCClickListener.create(this));

        // Created before the first onResume, which calls it.
        miniPlayerController = new PlayButtonHolder(this, miniPlayerControlLayout, PlayerManager.getInstance().getMedia());

        // Init UI
        setupControls();

        // Informations
        final AppInfos appInfos = BaseApplication.getAppInfos();

        // Webview
        informationsWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes the legal page load fresh from the network each time the screen
        // opens.
        informationsWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Without app infos the WebView stays blank.
        if (appInfos != null) {
            informationsWebview.loadUrl(appInfos.getLegals());
        }

        // Chromecast setup
        CastManager.getInstance().onActivityCreate();
        // Given the button even when it is null, since the binding is optional.
        CastManager.getInstance().attachMediaRouteButton(chromecastMediaRouteButton);

        // Players
        PlayerManager.getInstance().addProgressListener(this);
    }

    /**
     * Sets RESULT_OK before finishing, so a caller that started this screen for a result sees
     * success.
     */
    void onCloseClicked(View close) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While a cast session is connected, CastManager gets the first chance at each key event;
        // any key it does not handle goes through normal dispatch.
        boolean handled = false;
        if (CastManager.getInstance().isCastConnected()) {
            handled = CastManager.getInstance().handleKeyEvent(event);
            if (!handled) {
                handled = super.dispatchKeyEvent(event);
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down, so PlayerManager stops calling onProgress
        // on a destroyed screen.
        PlayerManager.getInstance().removeProgressListener(this);
        super.onDestroy();
    }

    /**
     * Player setup
     */
    private void setupControls() {
        // Phones hide the previous/next row; tablets keep it.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            if (miniPlayerControls != null) {
                miniPlayerControls.setVisibility(View.GONE);
            }
        }

        if (next != null) {
            next.setOnClickListener(InformationsBClickListener.create(this));
        }

        if (previous != null) {
            previous.setOnClickListener(InformationsAClickListener.create(this));
        }

        if (miniPlayerJacketImageView != null) {
            miniPlayerJacketImageView.setImageResource(R.drawable.placeholder_radio);
        }


        // Fills the mini player from the current web radio or podcast episode; with no media the
        // placeholder set just above stays.
        final PlayerManager playerManager = PlayerManager.getInstance();
        if (playerManager != null && playerManager.getMedia() != null) {
            if (playerManager.getMedia() instanceof WebRadios) {
                final WebRadios radio = (WebRadios) playerManager.getMedia();
                Playlist data = MetadatasService.getPlaylist(
                        radio.getRadioId(),
                        PlayerManager.getInstance().getRemainingUrls());

                if (data.getMetadatas().size() > 0) {
                    updateMiniPlayerViews(
                            BaseApplication.buildSongPicUrl(data.getCurrentMetadata().getCoverImage()),
                            R.drawable.placeholder_radio,
                            data.getCurrentMetadata().getTitle(),
                            data.getCurrentMetadata().getArtistName());
                }
            } else if (playerManager.getMedia() instanceof PodcastEpisode) {
                PodcastEpisode currentPlayingEpisode = (PodcastEpisode) playerManager.getMedia();
                updateMiniPlayerViews(currentPlayingEpisode.getPodcast().getPicture(),
                        R.drawable.placeholder_miniplayer_podcast_cover,
                        currentPlayingEpisode.getTitle(),
                        currentPlayingEpisode.getPodcast().getTitle());
            }
        }
    }

    /**
     * When app infos flag a thematic restricted menu and the user is not logged in, opens
     * LoginActivity instead of skipping; the "NEXT" extra records which action was asked for.
     */
    void onNextClicked(View v) {
        if (BaseApplication.getAppInfos() != null
                && BaseApplication.getAppInfos() != null
                && BaseApplication.getAppInfos().hasThematicRestrictedMenu()
                && !AppSettings.getInstance(this).isLoggedIn()) {
            final Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.putExtra("NEXT", true);
            startActivityForResult(loginIntent, 32545);
        } else {
            // Reached when there are no app infos, no restriction flag, or a logged-in user.
            PlayerManager.getInstance().skipToNext();
        }
    }

    /**
     * Same login gate as onNextClicked, with the "PREVIOUS" extra; both use the same request code,
     * so the extra is what tells the two apart.
     */
    void onPreviousClicked(View v) {
        if (BaseApplication.getAppInfos() != null
                && BaseApplication.getAppInfos().hasThematicRestrictedMenu()
                && !AppSettings.getInstance(this).isLoggedIn()) {
            final Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.putExtra("PREVIOUS", true);
            startActivityForResult(loginIntent, 32545);
        } else {
            PlayerManager.getInstance().skipToPrevious();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // The up arrow finishes this activity rather than navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Events
     */
    @Subscribe
    public void onMediaChangedEvent(MediaChangeEvent event) {
        // Otto delivers events on the posting thread, so view work is handed to the UI thread.
        runOnUiThread(this::updateMiniPlayerState);
    }

    @Subscribe
    public void onPlaylistChangedEvent(PlaylistChangedEvent event) {
        runOnUiThread(this::refreshMiniPlayerInfo);
    }

    /**
     * Same three-way fill as in onResume, but a web radio's playlist is read without first
     * checking for current metadata.
     */
    void refreshMiniPlayerInfo() {
        if (PlayerManager.getInstance().getMedia() instanceof WebRadios) {
            final WebRadios radio = (WebRadios) PlayerManager.getInstance().getMedia();
            final Playlist data = MetadatasService.getPlaylist(
                    radio.getRadioId(),
                    PlayerManager.getInstance().getRemainingUrls());

            if (data.getMetadatas().size() > 0) {
                updateMiniPlayerViews(
                        BaseApplication.buildSongPicUrl(data.getCurrentMetadata().getCoverImage()),
                        R.drawable.placeholder_radio,
                        data.getCurrentMetadata().getTitle(),
                        data.getCurrentMetadata().getArtistName());
            }
        } else if (PlayerManager.getInstance().getMedia() instanceof PodcastEpisode) {
            PodcastEpisode currentPlayingEpisode = (PodcastEpisode) PlayerManager.getInstance().getMedia();
            updateMiniPlayerViews(currentPlayingEpisode.getPodcast().getPicture(),
                    R.drawable.placeholder_miniplayer_podcast_cover,
                    currentPlayingEpisode.getTitle(),
                    currentPlayingEpisode.getPodcast().getTitle());
        } else if (PlayerManager.getInstance().getMedia() instanceof Mixtape) {
            Mixtape mixtape = (Mixtape) PlayerManager.getInstance().getMedia();
            updateMiniPlayerViews(mixtape.getPicture(),
                    R.drawable.placeholder_miniplayer_podcast_cover,
                    mixtape.getTitle(),
                    mixtape.getTitle());
        }
    }

    @Subscribe
    @SuppressLint("NewApi")
    public void onMainColorChangeEvent(MainColorChangeEvent event) {
        runOnUiThread(this::revealMiniPlayerColor);
    }

    void revealMiniPlayerColor() {
        // Circular reveal exists only from API 21; older devices just set the colour with no
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (miniPlayer != null) {
                // Centred at the bottom-left corner (0, height), the radius grows from 0 to the
                // width; for a 1080 x 168 bar the top-right corner is about 1093 away, so that
                // corner appears only when the clip is removed at the end.
                final Animator reveal = ViewAnimationUtils.createCircularReveal(miniPlayer,
                        0,
                        miniPlayer.getHeight(),
                        0,
                        miniPlayer.getWidth());
                reveal.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The colour is set when the animation starts, so the new colour shows
                        // only inside the growing circle.
                        miniPlayer.setBackgroundColor(BaseApplication.getMainColor());
                    }
                });

                // Waits 200 ms, then expands over 500 ms.
                reveal.setStartDelay(200);
                reveal.setDuration(500);
                reveal.start();
            }
        } else {
            if (miniPlayer != null) {
                miniPlayer.setBackgroundColor(BaseApplication.getMainColor());
            }
        }
    }

    @Override
    public void onProgress(int duration) {
        Media currentMedia = PlayerManager.getInstance().getMedia();
        int remaining = PlayerManager.getInstance().getDuration();
        if (miniPlayerProgressBar != null) {
            miniPlayerProgressBar.setMax(remaining);

            miniPlayerProgressBar.setProgress(duration);
        }

        if (currentMedia instanceof Mixtape) {
            // The track is found by whole seconds; for example, 125400 ms becomes 125.
            MixtapeSong song = ((Mixtape) currentMedia).getCurrentSong(duration / 1000);
            // Redraws only when the track changes, so the cover is not reloaded on every progress
            // tick; a null track is stored but leaves the views as they were.
            if (currentSong == null || !currentSong.equals(song)) {
                currentSong = song;
                if (currentSong != null) {
                    // The track cover is a local file path, wrapped as a file Uri for Picasso.
                    Uri coverImagePath = Uri.fromFile(new File(currentSong.getCover()));

                    PicassoHolder.getPicasso(getApplicationContext())
                            .load(coverImagePath)
                            .fit()
                            .centerCrop()
                            .placeholder(R.drawable.placeholder_radio)
                            .into(miniPlayerJacketImageView);

                    if (miniPlayerTitleTextView != null) {
                        miniPlayerTitleTextView.setText(currentSong.getTitle());
                    }

                    if (miniPlayerSubTitleTextView != null) {
                        miniPlayerSubTitleTextView.setText(currentSong.getArtist());
                    }
                }
            }
        }

    }
}
