/*
 * Drives a settings screen whose mini player mirrors whatever PlayerManager is currently playing.
 * onCreate binds the views, styles the action bar, creates the play/pause presenter, fills the
 * mini player once and registers for progress ticks, which onDestroy unregisters. onResume and the
 * Otto @Subscribe handlers redraw the title, subtitle, cover and buttons through
 * showMiniPlayerInfo. The cover source depends on the media type: the MetadatasService playlist
 * for web radios, the podcast for episodes, the mixtape itself for mixtapes. For mixtapes,
 * onProgress also swaps the cover and texts whenever the song under the playhead changes, tracked
 * in currentSong.
 */
package fr.synonia.nrj.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractActivity;
import fr.synonia.nrj.helpers.PicassoHolder;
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

public class SettingsListeningQualityActivity extends AbstractActivity implements PlayerManager.ProgressListener{
  @Nullable
  @BindView(R.id.next)
  ImageButton next;
  @Nullable
  @BindView(R.id.previous)
  ImageButton previous;
  @Nullable
  @BindView(R.id.miniPlayerShareImageButton)
  ImageButton miniPlayerShareImageButton;
  @Nullable
  @BindView(R.id.miniPlayerProgressBar)
  ProgressBar miniPlayerProgressBar;
  @Nullable
  @BindView(R.id.playPauseControlLayout)
  FrameLayout miniPlayerControlLayout;
  @Nullable
  @BindView(R.id.miniPlayerJacketImageView)
  ImageView miniPlayerJacketImageView;
  @Nullable
  @BindView(R.id.miniPlayerTitleTextView)
  TextView miniPlayerTitleTextView;
  @Nullable
  @BindView(R.id.miniPlayerSubTitleTextView)
  TextView miniPlayerSubTitleTextView;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @Nullable
  @BindView(R.id.miniPlayer)
  ViewGroup miniPlayer;
  @Nullable
  @BindView(R.id.miniPlayerControls)
  LinearLayout miniPlayerControls;
  @Nullable
  @BindView(R.id.miniPlayerInfos)
  RelativeLayout miniPlayerInfos;
  @Nullable
  @BindView(R.id.chromecastMediaRouteButton)
  MediaRouteButton chromecastMediaRouteButton;
  /**
   * Last mixtape song whose cover and texts were drawn; onProgress compares against it so Picasso
   * reloads only when the song changes, not on every tick.
   */
  private MixtapeSong currentSong;
  /**
   * Created in onCreate with the media current at that moment; refreshMiniPlayer and onResume push
   * newer media into it.
   */
  private PlayButtonHolder miniPlayerPresenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Lock phones to portrait
    if (!getResources().getBoolean(R.bool.is_tablet)) {
      // Requested before super.onCreate and setContentView, so the orientation request comes
      // before any view is inflated; tablets keep free rotation.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_listening_quality_settings);
    ButterKnife.bind(this);

    // Any Throwable from installing the toolbar is swallowed, so getSupportActionBar may return
    // null and the styling below is skipped.
    try {
      setSupportActionBar(toolbar);
    } catch (Throwable ignored) {
    }
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      // Name
      actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.settings_actionbar)));
      actionBar.setTitle(R.string.settings_listening_quality_title);

      // Back icon
      actionBar.setDisplayHomeAsUpEnabled(true);
      final Drawable homeIndicator = ContextCompat.getDrawable(this, R.drawable.ic_back_arrow);
      if (homeIndicator != null) {
        // Tints the back arrow white with SRC_ATOP; when the drawable is missing,
        // setHomeAsUpIndicator simply receives null.
        homeIndicator.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
      }
      actionBar.setHomeAsUpIndicator(homeIndicator);
    }

    miniPlayer.setBackgroundColor(BaseApplication.getMainColor());
    miniPlayer.setOnClickListener(SettingsListeningQualityCClickListener.create(this));

    miniPlayerPresenter = new PlayButtonHolder(this, miniPlayerControlLayout, PlayerManager.getInstance().getMedia());

    setupMiniPlayer();

    // Registered only after the views are set up, because onProgress writes to the progress bar
    // and jacket; onDestroy removes the listener.
    PlayerManager.getInstance().addProgressListener(this);
  }

  /**
   * Reports RESULT_OK to the caller and finishes; the View argument is not read.
   */
  void closeWithResult(View v) {
    setResult(RESULT_OK);
    finish();
  }

  @Override
  protected void onDestroy() {
    PlayerManager.getInstance().removeProgressListener(this);
    super.onDestroy();
  }

  private void setupMiniPlayer() {
    // On phones (is_tablet false) the controls row is hidden, while tablets keep it visible.
    if (!getResources().getBoolean(R.bool.is_tablet)) {
      miniPlayerControls.setVisibility(View.GONE);
    }

    next.setOnClickListener(SettingsListeningQualityStaticClickListener.getInstance());
    previous.setOnClickListener(SettingsListeningQualitySecondStaticClickListener.getInstance());
    miniPlayerJacketImageView.setImageResource(R.drawable.placeholder_radio);

    PlayerManager playerManager = PlayerManager.getInstance();

    // With no media playing, the mini player keeps only the placeholder jacket set above.
    if (playerManager != null && playerManager.getMedia() != null) {
      if (playerManager.getMedia() instanceof WebRadios) {

        WebRadios radios = (WebRadios) playerManager.getMedia();
        // The playlist is looked up by radio id together with the remaining URLs, and it is drawn
        // only if it holds at least one metadata entry.
        Playlist playlist = MetadatasService.getPlaylist(radios.getRadioId(), PlayerManager.getInstance().getRemainingUrls());

        if (playlist.getMetadatas().size() > 0) {
          showMiniPlayerInfo(BaseApplication.buildSongPicUrl(playlist.getCurrentMetadata().getCoverImage()), R.drawable.placeholder_radio, playlist.getCurrentMetadata().getTitle(), playlist.getCurrentMetadata().getArtistName());
        }
      } else if (playerManager.getMedia() instanceof PodcastEpisode) {
        PodcastEpisode episode = (PodcastEpisode) playerManager.getMedia();

        // Episodes show the podcast picture, with the episode title as title and the podcast title
        // as subtitle; mixtapes are not handled here but in onResume.
        showMiniPlayerInfo(episode.getPodcast().getPicture(), R.drawable.placeholder_miniplayer_podcast_cover, episode.getTitle(), episode.getPodcast().getTitle());
      }
    }
  }

  /**
   * Resets the jacket to the placeholder and hands the current media to the presenter. The
   * progress bar is shown only for podcast episodes and mixtapes and is hidden for web radios or
   * null media. It also replaces the next/previous listeners set in setupMiniPlayer with different
   * instances.
   */
  final void refreshMiniPlayer() {
    Media media = PlayerManager.getInstance().getMedia();
    miniPlayerJacketImageView.setImageResource(R.drawable.placeholder_radio);
    miniPlayerPresenter.setMedia(media);
    if (media instanceof PodcastEpisode || media instanceof Mixtape) {
      miniPlayerProgressBar.setVisibility(View.VISIBLE);
    } else {
      miniPlayerProgressBar.setVisibility(View.GONE);
    }

    next.setOnClickListener(SettingsListeningQualityThirdStaticClickListener.getInstance());
    previous.setOnClickListener(SettingsListeningQualityFourthStaticClickListener.getInstance());
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Runs first, so its placeholder reset comes before the type-specific info below is drawn.
    refreshMiniPlayer();

    if (PlayerManager.getInstance().getMedia() instanceof WebRadios) {
      WebRadios radios = (WebRadios) PlayerManager.getInstance().getMedia();
      // Web radio info is shown only once getCurrentMetadata is non-null.
      if (PlayerManager.getInstance().getCurrentMetadata() != null) {
        Playlist playlist = MetadatasService.getPlaylist(radios.getRadioId(), PlayerManager.getInstance().getRemainingUrls());

        if (playlist.getMetadatas().size() > 0) {
          showMiniPlayerInfo(BaseApplication.buildSongPicUrl(playlist.getCurrentMetadata().getCoverImage()), R.drawable.placeholder_radio, playlist.getCurrentMetadata().getTitle(), playlist.getCurrentMetadata().getArtistName());
        }
      }
    } else if (PlayerManager.getInstance().getMedia() instanceof PodcastEpisode) {
      PodcastEpisode episode = (PodcastEpisode) PlayerManager.getInstance().getMedia();

      showMiniPlayerInfo(episode.getPodcast().getPicture(), R.drawable.placeholder_miniplayer_podcast_cover, episode.getTitle(), episode.getPodcast().getTitle());
    }
    else if (PlayerManager.getInstance().getMedia() instanceof Mixtape) {
      Mixtape mixtape = (Mixtape) PlayerManager.getInstance().getMedia();

      // A mixtape has no separate subtitle source, so its title fills both lines.
      showMiniPlayerInfo(mixtape.getPicture(), R.drawable.placeholder_miniplayer_podcast_cover, mixtape.getTitle(), mixtape.getTitle());
    }

    // Reads the main color again on every resume rather than relying on the value set in onCreate.
    miniPlayer.setBackgroundColor(BaseApplication.getMainColor());
    // The presenter is updated and refreshed only when something is playing; with null media it
    // keeps its previous state.
    if (PlayerManager.getInstance().getMedia() != null) {
      miniPlayerPresenter.setMedia(PlayerManager.getInstance().getMedia());
      miniPlayerPresenter.refreshState();
    }
  }

  /**
   * Loads the picture only for a non-null, non-empty URL; otherwise the jacket keeps its current
   * image. The Chromecast button is made INVISIBLE, which keeps its space, only for mixtapes.
   * Previous/next are GONE for mixtapes and podcast episodes and VISIBLE otherwise.
   */
  private void showMiniPlayerInfo(String pictureUrl, int roundedCornerImage, String title, String subTitle) {
    if (pictureUrl != null && pictureUrl.length() > 0) {
      PicassoHolder.getPicasso(getApplicationContext())
          .load(pictureUrl)
          .fit()
          .centerCrop()
          .placeholder(roundedCornerImage)
          .into(miniPlayerJacketImageView);
    }
    miniPlayerTitleTextView.setText(title);
    miniPlayerSubTitleTextView.setText(subTitle);

    Media media = PlayerManager.getInstance().getMedia();

    chromecastMediaRouteButton.setVisibility(View.VISIBLE);

    if (media instanceof Mixtape || media instanceof PodcastEpisode) {
      if (media instanceof Mixtape) {
        chromecastMediaRouteButton.setVisibility(View.INVISIBLE);
      }
      previous.setVisibility(View.GONE);
      next.setVisibility(View.GONE);
    } else {
      previous.setVisibility(View.VISIBLE);
      next.setVisibility(View.VISIBLE);
    }

    // Share whatever is playing when the button is clicked
    miniPlayerShareImageButton.setOnClickListener(SettingsListeningQualityFifthStaticClickListener.getInstance());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow finishes without setting a result, unlike closeWithResult.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Subscribe
  public void onMediaChangedEvent(final MediaChangeEvent event) {
    // Event handlers may be called off the main thread, so view work is posted with runOnUiThread.
    runOnUiThread(() -> refreshMiniPlayer());
  }

  @Subscribe
  public void onPlaylistChangedEvent(final PlaylistChangedEvent event) {
    runOnUiThread(() -> updateFromPlaylist(event));
  }

  /**
   * For web radios, only acts when the event's playlist is non-null and its id equals the playing
   * radio's id, so updates for other stations are ignored. The displayed data is then fetched
   * again from MetadatasService rather than read from the event.
   */
  void updateFromPlaylist(PlaylistChangedEvent event) {
    if (PlayerManager.getInstance().getMedia() instanceof WebRadios) {
      WebRadios radios = (WebRadios) PlayerManager.getInstance().getMedia();
      if (event.getPlaylist() != null && event.getPlaylist().getId() == radios.getRadioId()) {
        Playlist playlist = MetadatasService.getPlaylist(radios.getRadioId(), PlayerManager.getInstance().getRemainingUrls());

        if (playlist.getMetadatas().size() > 0) {
          showMiniPlayerInfo(BaseApplication.buildSongPicUrl(playlist.getCurrentMetadata().getCoverImage()), R.drawable.placeholder_radio, playlist.getCurrentMetadata().getTitle(), playlist.getCurrentMetadata().getArtistName());
        }
      }
    } else if (PlayerManager.getInstance().getMedia() instanceof PodcastEpisode) {
      PodcastEpisode episode = (PodcastEpisode) PlayerManager.getInstance().getMedia();

      showMiniPlayerInfo(episode.getPodcast().getPicture(), R.drawable.placeholder_miniplayer_podcast_cover, episode.getTitle(), episode.getPodcast().getTitle());
    }
    else if (PlayerManager.getInstance().getMedia() instanceof Mixtape) {
      Mixtape mixtape = (Mixtape) PlayerManager.getInstance().getMedia();

      showMiniPlayerInfo(mixtape.getPicture(), R.drawable.placeholder_miniplayer_podcast_cover, mixtape.getTitle(), mixtape.getTitle());
    }
  }

  @Subscribe
  @SuppressLint("NewApi")
  public void onMainColorChangeEvent(final MainColorChangeEvent colorChangeEvent) {
    runOnUiThread(() -> revealMiniPlayer());
  }

  /**
   * Circular reveal needs API 21, so older devices just get the new color immediately. Otherwise
   * the circle grows from the bottom-left corner (0, height) from radius 0 to the view width. The
   * color is applied when the animation starts, after a 200 ms delay, and the reveal lasts 500 ms.
   */
  void revealMiniPlayer() {
    if (Build.VERSION.SDK_INT < 21) {
      miniPlayer.setBackgroundColor(BaseApplication.getMainColor());
      return;
    }
    Animator reveal = ViewAnimationUtils.createCircularReveal(miniPlayer,
        0,
        miniPlayer.getHeight(), 0, miniPlayer.getWidth());
    reveal.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        miniPlayer.setBackgroundColor(BaseApplication.getMainColor());
      }
    });
    reveal.setStartDelay(200);
    reveal.setDuration(500);
    reveal.start();
  }

  @Override
  public void onProgress(int progress) {
    Media media = PlayerManager.getInstance().getMedia();
    // The bar's max is reset to the current duration on every tick, so a change of media is picked
    // up without extra setup.
    int duration = PlayerManager.getInstance().getDuration();
    miniPlayerProgressBar.setMax(duration);
    miniPlayerProgressBar.setProgress(progress);

    if (media instanceof  Mixtape) {
      // progress is divided by 1000 before the song lookup; for example, 65400 becomes 65.
      MixtapeSong song = ((Mixtape) media).getCurrentSong(progress / 1000);
      if (song == null) {
        // A gap with no song shows the placeholder but leaves currentSong unchanged, so the same
        // song coming back is not redrawn.
        miniPlayerJacketImageView.setImageResource(R.drawable.placeholder_radio);
      } else {
        if (!song.equals(this.currentSong)) {
          this.currentSong = song;
          // The cover is a local file path, turned into a file Uri for Picasso.
          Uri uri = Uri.fromFile(new File(this.currentSong.getCover()));
          PicassoHolder.getPicasso(getApplicationContext())
              .load(uri)
              .fit()
              .centerCrop()
              .placeholder(R.drawable.placeholder_radio)
              .into(miniPlayerJacketImageView);

          miniPlayerTitleTextView.setText(this.currentSong.getTitle());
          miniPlayerSubTitleTextView.setText(this.currentSong.getArtist());
        }
      }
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
}
