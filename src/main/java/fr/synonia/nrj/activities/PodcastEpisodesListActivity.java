/*
 * Hosts the episode list for one podcast passed in the launching intent, under a collapsing
 * toolbar showing the podcast image, plus a mini player that mirrors whatever the shared
 * PlayerManager singleton is playing. onCreate binds the views, fills the header, creates the
 * play-button holder and installs the list fragment. onResume, the Otto event handlers and the
 * progress callback then re-read the current media and redraw the mini player. Radio title and
 * cover come from the MetadatasService playlist for the radio id, while PodcastEpisode and Mixtape
 * data come from the media object itself. The progress listener registered in onCreate is removed
 * in onDestroy.
 */
package fr.synonia.nrj.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractActivity;
import fr.synonia.nrj.ads.AppConstants;
import fr.synonia.nrj.fragments.PodcastEpisodesListFragment;
import fr.synonia.nrj.helpers.BannerAdHelper;
import fr.synonia.nrj.helpers.PicassoHolder;
import fr.synonia.nrj.helpers.ShareHelper;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.MixtapeSong;
import fr.synonia.nrj.models.Playlist;
import fr.synonia.nrj.models.Podcast;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.MainColorChangeEvent;
import fr.synonia.nrj.models.events.MediaChangeEvent;
import fr.synonia.nrj.models.events.PlaylistChangedEvent;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.player.MetadatasService;
import fr.synonia.nrj.ui.alarm.PlayButtonHolder;

import java.io.File;

public class PodcastEpisodesListActivity extends AbstractActivity implements PlayerManager.ProgressListener {

    /**
     * Created in onCreate after binding; onResume and updateControls dereference it, so they rely
     * on onCreate having taken the podcast branch.
     */
    private PlayButtonHolder miniPlayerController;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.podcastEpisodeListImageView)
    ImageView podcastEpisodeListImageView;
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.banner)
    ViewGroup banner;

    /**
     * These views are bound as optional, but the mini player code calls them without null checks,
     * so the layout must provide every one of them.
     */
    @Nullable
    @BindView(R.id.miniPlayer)
    ViewGroup miniPlayer;
    @Nullable
    @BindView(R.id.playPauseControlLayout)
    FrameLayout miniPlayerControlLayout;
    @Nullable
    @BindView(R.id.miniPlayerProgressBar)
    ProgressBar miniPlayerProgressBar;
    @Nullable
    @BindView(R.id.miniPlayerJacketImageView)
    ImageView miniPlayerJacketImageView;
    @Nullable
    @BindView(R.id.miniPlayerTitleTextView)
    TextView miniPlayerTitleTextView;
    @Nullable
    @BindView(R.id.miniPlayerSubTitleTextView)
    TextView miniPlayerSubTitleTextView;
    @Nullable
    @BindView(R.id.miniPlayerShareImageButton)
    ImageButton miniPlayerShareImageButton;
    @Nullable
    @BindView(R.id.miniPlayerControls)
    View miniPlayerControls;
    @BindView(R.id.previous)
    @Nullable
    ImageButton previous;
    @BindView(R.id.next)
    @Nullable
    ImageButton next;
    @Nullable
    @BindView(R.id.chromecastMediaRouteButton)
    MediaRouteButton chromecastMediaRouteButton;

    /**
     * Last mixtape track shown by onProgress; comparing against it with equals keeps the cover
     * from being reloaded on every progress tick.
     */
    private MixtapeSong currentSong;

    @Override
    protected void onResume() {
        super.onResume();
        Crashlytics.log(this.getClass().getSimpleName());
        // updateControls resets the cover to the radio placeholder and toggles the progress bar
        // and skip buttons before the branches below put the real title and cover back.
        updateControls();
        // For a radio the texts are refreshed only when the player already has metadata and the
        // playlist is non-empty; otherwise the mini player keeps its earlier texts.
        if (PlayerManager.getInstance().getMedia() instanceof WebRadios) {
            WebRadios onAir = (WebRadios) PlayerManager.getInstance().getMedia();
            if (PlayerManager.getInstance().getCurrentMetadata() != null) {
                Playlist playlist = MetadatasService.getPlaylist(onAir.getRadioId(), PlayerManager.getInstance().getRemainingUrls());
                if (playlist.getMetadatas().size() > 0) {
                    updateMiniPlayer(BaseApplication.buildSongPicUrl(playlist.getCurrentMetadata().getCoverImage()), R.drawable.placeholder_radio, playlist.getCurrentMetadata().getTitle(), playlist.getCurrentMetadata().getArtistName());
                }
            }
        } else if (PlayerManager.getInstance().getMedia() instanceof PodcastEpisode) {
            final PodcastEpisode episode = (PodcastEpisode) PlayerManager.getInstance().getMedia();
            updateMiniPlayer(episode.getPodcast().getPicture(), R.drawable.placeholder_miniplayer_podcast_cover, episode.getTitle(), episode.getPodcast().getTitle());
        } else if (PlayerManager.getInstance().getMedia() instanceof Mixtape) {
            final Mixtape episode = (Mixtape) PlayerManager.getInstance().getMedia();
            // A mixtape has no separate subtitle, so its title fills both lines.
            updateMiniPlayer(episode.getPicture(), R.drawable.placeholder_miniplayer_podcast_cover, episode.getTitle(), episode.getTitle());
        }
        // Re-applies the main colour, which may have changed while the activity was paused.
        miniPlayer.setBackgroundColor(BaseApplication.getMainColor());
        // With no media the holder keeps whatever media it was given last and its state is not
        // refreshed.
        if (PlayerManager.getInstance().getMedia() != null) {
            miniPlayerController.setMedia(PlayerManager.getInstance().getMedia());
            miniPlayerController.refreshState();
        }
    }

    @Override
    public boolean isAppEventsEnabled() {
        return true;
    }

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    /**
     * Chooses control visibility from the media kind: PodcastEpisode or Mixtape get the progress
     * bar and lose previous/next, and any other media, null included, gets the reverse. For
     * example, with nothing playing the bar is GONE and both skip buttons are VISIBLE.
     */
    final void updateControls() {
        Media mediaData = PlayerManager.getInstance().getMedia();

        miniPlayerJacketImageView.setImageResource(R.drawable.placeholder_radio);
        miniPlayerController.setMedia(mediaData);
        if ((mediaData instanceof PodcastEpisode) || (mediaData instanceof Mixtape)) {
            miniPlayerProgressBar.setVisibility(View.VISIBLE);
        } else {
            miniPlayerProgressBar.setVisibility(View.GONE);
        }

        if ((mediaData instanceof Mixtape) || (mediaData instanceof PodcastEpisode)) {
            previous.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
        } else {
            previous.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills cover, title and subtitle. The image is loaded only for a non-null, non-empty url;
     * otherwise the current image, usually the placeholder set by updateControls or
     * initMiniPlayer, stays. The cast button is made visible first and then INVISIBLE for a
     * Mixtape, which keeps its space in the layout unlike GONE. The skip-button rule repeats the
     * one in updateControls so both paths agree.
     */
    private void updateMiniPlayer(String url, @DrawableRes int placeholder, String title, String subtitle) {
        if (url != null && url.length() > 0) {
            PicassoHolder.getPicasso(getApplicationContext())
                    .load(url).fit().centerCrop().placeholder(placeholder).into(miniPlayerJacketImageView);
        }
        miniPlayerTitleTextView.setText(title);
        miniPlayerSubTitleTextView.setText(subtitle);
        Media mediaData = PlayerManager.getInstance().getMedia();
        chromecastMediaRouteButton.setVisibility(View.VISIBLE);
        if (mediaData instanceof Mixtape || mediaData instanceof PodcastEpisode) {
            if (mediaData instanceof Mixtape) {
                chromecastMediaRouteButton.setVisibility(View.INVISIBLE);
            }
            previous.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
        } else {
            previous.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
        }

        // The share button's listener is a shared instance obtained from a separate listener
        // class.
        miniPlayerShareImageButton.setOnClickListener(PodcastEpisodesListThirdStaticClickListener.getInstance());
    }

    /**
     * Static, so it needs no activity instance; it re-reads the player's media and picks the share
     * call by media kind. For a radio the current metadata of its playlist is passed along; for
     * any other kind, or null, nothing is shared.
     */
    static void onShareClicked(View view) {
        Media media = PlayerManager.getInstance().getMedia();
        if (media instanceof Mixtape) {
            ShareHelper.shareMixtape((Mixtape) PlayerManager.getInstance().getMedia());
        } else if (media instanceof PodcastEpisode) {
            ShareHelper.sharePodcastEpisode((PodcastEpisode) PlayerManager.getInstance().getMedia());
        } else if (media instanceof WebRadios) {
            Playlist playlist = MetadatasService.getPlaylist(((WebRadios) media).getRadioId(), PlayerManager.getInstance().getRemainingUrls());
            ShareHelper.shareRadio((WebRadios) media, playlist.getCurrentMetadata());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait; the flag comes from a resource so tablets keep free
        // rotation.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // Without the PODCAST_EXTRA parcelable there is nothing to list, so the activity finishes
        // without setting a layout.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("PODCAST_EXTRA")) {
            final Podcast podcast = getIntent().getParcelableExtra("PODCAST_EXTRA");

            setContentView(R.layout.activity_podcast_episodes_list);

            // Binding must follow setContentView, since the views are looked up in the content set
            // just above.
            ButterKnife.bind(this);

            // Any failure while installing the toolbar is swallowed; the null check on
            // getSupportActionBar below then skips the up-arrow setup.
            try {
                setSupportActionBar(toolbar);
            } catch (Throwable e) {
                // pass
            }
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_arrow);
                if (upArrow != null) {
                    // SRC_ATOP tints the arrow's opaque pixels white while keeping its shape.
                    upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
                actionBar.setHomeAsUpIndicator(upArrow);
            }

            collapsingToolbarLayout.setTitle(podcast.getTitle());
            collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
            // A transparent expanded title leaves only the collapsed title visible once the
            // toolbar is scrolled up.
            collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(this, android.R.color.transparent));
            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.podcast_color));
            collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.podcast_color));


            miniPlayer.setBackgroundColor(BaseApplication.getMainColor());
            miniPlayer.setOnClickListener(PodcastEpisodesListCClickListener.create(this));

            // Must exist before onResume runs, since onResume calls setMedia and refreshState on
            // it.
            miniPlayerController = new PlayButtonHolder(this, miniPlayerControlLayout, PlayerManager.getInstance().getMedia());

            // Hides the extra controls and wires the skip buttons, then fills the texts once here;
            // onResume fills them again.
            initMiniPlayer();

            PicassoHolder.getPicasso(this).load(podcast.getPicture()).into(podcastEpisodeListImageView);

            PodcastEpisodesListFragment podcastEpisodesList = PodcastEpisodesListFragment.newInstance(podcast);
            // On re-creation, replace swaps any fragment already restored in the container for a
            // new one, so the container holds a single list.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.podcastEpisodeListContainer, podcastEpisodesList).commit();

            // Registered here and removed in onDestroy; between the two, onProgress runs for each
            // progress report of the player.
            PlayerManager.getInstance().addProgressListener(this);

            BannerAdHelper.showAd(this, banner, AppConstants.bannerType);
        } else {
            finish();
        }
    }

    /**
     * Returns RESULT_OK to a caller that started this activity for a result, then closes.
     */
    void onCloseClicked(View v) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the singleton from holding and calling this
        // destroyed activity.
        PlayerManager.getInstance().removeProgressListener(this);
        super.onDestroy();
    }

    /**
     * Hides the miniPlayerControls group, gives next and previous their shared listeners and shows
     * the radio placeholder. It then fills the texts using the same three-way media split as
     * onResume. When nothing is playing, the placeholder and layout texts stay.
     */
    private void initMiniPlayer() {
        miniPlayerControls.setVisibility(View.GONE);

        next.setOnClickListener(PodcastEpisodesListStaticClickListener.getInstance());
        previous.setOnClickListener(PodcastEpisodesListSecondStaticClickListener.getInstance());
        miniPlayerJacketImageView.setImageResource(R.drawable.placeholder_radio);

        PlayerManager playerService = PlayerManager.getInstance();

        if (playerService != null && playerService.getMedia() != null) {
            if (playerService.getMedia() instanceof WebRadios) {
                WebRadios media = (WebRadios) playerService.getMedia();
                Playlist playlist = MetadatasService.getPlaylist(media.getRadioId(), PlayerManager.getInstance().getRemainingUrls());
                if (playlist.getMetadatas().size() > 0) {
                    updateMiniPlayer(BaseApplication.buildSongPicUrl(playlist.getCurrentMetadata().getCoverImage()), R.drawable.placeholder_radio, playlist.getCurrentMetadata().getTitle(), playlist.getCurrentMetadata().getArtistName());
                }
            } else if (playerService.getMedia() instanceof PodcastEpisode) {
                final PodcastEpisode episode = (PodcastEpisode) playerService.getMedia();
                updateMiniPlayer(episode.getPodcast().getPicture(), R.drawable.placeholder_miniplayer_podcast_cover, episode.getTitle(), episode.getPodcast().getTitle());
            } else if (playerService.getMedia() instanceof Mixtape) {
                final Mixtape mixtape = (Mixtape) playerService.getMedia();
                updateMiniPlayer(mixtape.getPicture(), R.drawable.placeholder_miniplayer_podcast_cover, mixtape.getTitle(), mixtape.getTitle());
            }
        }
    }

    /**
     * Static handlers that forward to the player singleton and need no activity state.
     */
    static void onNextClicked(View view) {
        PlayerManager.getInstance().skipToNext();
    }

    static void onPreviousClicked(View view) {
        PlayerManager.getInstance().skipToPrevious();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home simply finishes rather than navigating up through a parent activity.
                finish();
                toReturn = true;
                break;

            default:
                toReturn = super.onOptionsItemSelected(item);
                break;
        }
        return toReturn;
    }

    @Subscribe
    public void onMediaChangedEvent(MediaChangeEvent event) {
        // Otto calls subscribers on the thread that posted the event, so each handler moves its
        // work onto the UI thread before touching views.
        runOnUiThread(this::updateControls);
    }

    @Subscribe
    public void onPlaylistChangedEvent(PlaylistChangedEvent event) {
        runOnUiThread(() -> updateFromPlaylist(event));
    }

    /**
     * A radio is refreshed only when the changed playlist's id equals its radio id, so updates for
     * other stations are ignored. Podcast episodes and mixtapes are redrawn on any playlist
     * change.
     */
    void updateFromPlaylist(PlaylistChangedEvent playlistEvent) {
        if (PlayerManager.getInstance().getMedia() instanceof WebRadios) {
            WebRadios media = (WebRadios) PlayerManager.getInstance().getMedia();
            if (playlistEvent.getPlaylist() != null && playlistEvent.getPlaylist().getId() == media.getRadioId()) {
                Playlist playlist = MetadatasService.getPlaylist(media.getRadioId(), PlayerManager.getInstance().getRemainingUrls());
                if (playlist.getMetadatas().size() > 0) {
                    updateMiniPlayer(BaseApplication.buildSongPicUrl(playlist.getCurrentMetadata().getCoverImage()), R.drawable.placeholder_radio, playlist.getCurrentMetadata().getTitle(), playlist.getCurrentMetadata().getArtistName());
                }
            }
        } else if (PlayerManager.getInstance().getMedia() instanceof PodcastEpisode) {
            final PodcastEpisode episode = (PodcastEpisode) PlayerManager.getInstance().getMedia();
            updateMiniPlayer(episode.getPodcast().getPicture(), R.drawable.placeholder_miniplayer_podcast_cover, episode.getTitle(), episode.getPodcast().getTitle());
        } else if (PlayerManager.getInstance().getMedia() instanceof Mixtape) {
            final Mixtape episode = (Mixtape) PlayerManager.getInstance().getMedia();
            updateMiniPlayer(episode.getPicture(), R.drawable.placeholder_miniplayer_podcast_cover, episode.getTitle(), episode.getTitle());
        }
    }

    @Subscribe
    @SuppressLint("NewApi")
    public void onMainColorChangeEvent(MainColorChangeEvent colorEvent) {
        runOnUiThread(this::animateMiniPlayerReveal);
    }

    /**
     * On API 21 and up, a circle centred on the bottom-left corner grows from radius 0 to the
     * view's width. The new main colour is applied when the animation starts, after a 200 ms
     * delay, and the animation runs over 500 ms. Older APIs just set the colour.
     */
    void animateMiniPlayerReveal() {
        if (Build.VERSION.SDK_INT >= 21) {
            int cx = 0;
            int cy = miniPlayer.getHeight();
            int radius = miniPlayer.getWidth();

            Animator anim =
                    ViewAnimationUtils.createCircularReveal(miniPlayer, cx, cy, 0, radius);
            anim.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    miniPlayer.setBackgroundColor(BaseApplication.getMainColor());
                }
            });
            anim.setStartDelay(200);
            anim.setDuration(500);
            anim.start();
        } else {
            miniPlayer.setBackgroundColor(BaseApplication.getMainColor());
        }
    }

    /**
     * Called by the player for each progress update. The bar's max is reset to the player's
     * duration every time, so a new media length is picked up. For a mixtape, integer division by
     * 1000 picks the track: 95500 becomes 95. The cover, title and artist change only when that
     * track differs from currentSong, and a null track shows the radio placeholder.
     */
    @Override
    public void onProgress(int progress) {
        Media media = PlayerManager.getInstance().getMedia();
        int maxSeekBarPosition = PlayerManager.getInstance().getDuration();
        miniPlayerProgressBar.setMax(maxSeekBarPosition);
        miniPlayerProgressBar.setProgress(progress);
        if (media instanceof Mixtape) {
            MixtapeSong mixtapeSong = ((Mixtape) media).getCurrentSong(progress / 1000);
            if (mixtapeSong == null) {
                miniPlayerJacketImageView.setImageResource(R.drawable.placeholder_radio);
            } else if (!mixtapeSong.equals(currentSong)) {
                currentSong = mixtapeSong;
                // The cover is read as a local file path, so Uri.fromFile turns it into a file URI
                // for Picasso.
                Uri imageUri = Uri.fromFile(new File(currentSong.getCover()));
                PicassoHolder.getPicasso(getApplicationContext())
                        .load(imageUri)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_radio)
                        .into(miniPlayerJacketImageView);
                miniPlayerTitleTextView.setText(currentSong.getTitle());
                miniPlayerSubTitleTextView.setText(currentSong.getArtist());
            }
        }
    }
}
