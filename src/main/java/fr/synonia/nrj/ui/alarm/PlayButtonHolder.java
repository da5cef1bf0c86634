/*
 * Drives a single play/pause ImageView (id playButton) inside a FrameLayout for one Media item,
 * comparing that item with the media currently held by the PlayerManager singleton. setup
 * registers the holder on the application event bus: playing-state events refresh the icon, and
 * cast-connecting events block clicks. The layout and media are held through weak references, so
 * once either is collected, refreshState and onClick do nothing. release clears both references
 * and unregisters from the bus, and should be called when the button is discarded so events stop
 * arriving.
 */
package fr.synonia.nrj.ui.alarm;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.CastConnectingEvent;
import fr.synonia.nrj.models.events.PlayingStateChangeEvent;
import fr.synonia.nrj.player.PlayerManager;

import java.lang.ref.WeakReference;

public class PlayButtonHolder implements View.OnClickListener {

    private static final String TAG = PlayButtonHolder.class.getSimpleName();

    /**
     * Weak references do not keep the layout or media alive. The caller must keep the media
     * strongly reachable elsewhere or clicks silently stop having any effect.
     */
    private WeakReference<FrameLayout> layoutRef;
    private WeakReference<Media> mediaRef;
    /**
     * -1 marks "no custom icon", and getPlayIcon and getPauseIcon then fall back to ic_play and
     * ic_pause.
     */
    private final int playIconRes;
    private final int pauseIconRes;
    /**
     * Passed to playMedia and playCurrent for radios and podcast episodes; mixtape clicks always
     * pass false instead.
     */
    private boolean autoStart = false;
    /**
     * Set only from bus events; while true, every click is ignored.
     */
    private boolean castConnecting = false;

    /**
     * Uses the default icons and autoStart false.
     */
    public PlayButtonHolder(Context context, FrameLayout rootLayout, Media media) {
        playIconRes = -1;
        pauseIconRes = -1;
        autoStart = false;
        setup(context, rootLayout, media);
    }

    public PlayButtonHolder(Context context, FrameLayout rootLayout, Media media, int playIconRes, int pauseIconRes) {
        this.playIconRes = playIconRes;
        this.pauseIconRes = pauseIconRes;
        autoStart = false;
        setup(context, rootLayout, media);
    }

    public PlayButtonHolder(Context context, FrameLayout rootLayout, Media media, int playIconRes, int pauseIconRes, boolean autoStart) {
        this.playIconRes = playIconRes;
        this.pauseIconRes = pauseIconRes;
        this.autoStart = autoStart;
        setup(context, rootLayout, media);
    }

    /**
     * The click timestamp is seeded with the current time here, so a click within 500 ms of
     * construction is dropped by the debounce in onClick.
     */
    private void setup(Context context, FrameLayout rootLayout, Media media) {
        layoutRef = new WeakReference<>(rootLayout);
        mediaRef = new WeakReference<>(media);
        ImageView playButton = (ImageView) rootLayout.findViewById(R.id.playButton);
        playButton.setTag(SystemClock.elapsedRealtime());
        playButton.setOnClickListener(this);
        rootLayout.setClipChildren(false);
        // The icon is set from the player's current state before any bus event arrives, so the
        // button is correct from the start.
        refreshState();
        // Every constructor ends here, so each holder stays registered until release is called.
        BaseApplication.getBus().register(this);
    }

    /**
     * The icon reflects the player state only when the holder's media is the one playing. Radios
     * match by getRadioId, and podcast episodes and mixtapes match by equal URLs. A non-matching
     * item always shows the play icon, and other Media subclasses leave the icon unchanged.
     */
    public void refreshState() {
        PlayerManager playerManager = PlayerManager.getInstance();
        Media playingMedia = playerManager.getMedia();
        Media holderMedia = mediaRef.get();
        if (holderMedia != null) {
            View rootView = layoutRef.get();
            if (rootView != null) {
                ImageView playButton = (ImageView) rootView.findViewById(R.id.playButton);
                if (playButton != null) {
                    if (holderMedia instanceof WebRadios) {
                        if (playingMedia instanceof WebRadios && ((WebRadios)playingMedia).getRadioId() == ((WebRadios)holderMedia).getRadioId()) {
                            updateButtonIcon(playButton);
                        } else {
                            playButton.setImageResource(getPlayIcon());
                        }
                    } else if (holderMedia instanceof PodcastEpisode) {
                        if (playingMedia instanceof PodcastEpisode && ((PodcastEpisode)playingMedia).getUrl().equals(((PodcastEpisode)holderMedia).getUrl()) ) {
                            updateButtonIcon(playButton);
                        } else {
                            playButton.setImageResource(getPlayIcon());
                        }
                    } else if (holderMedia instanceof Mixtape) {
                        if (playingMedia instanceof Mixtape && ((Mixtape)playingMedia).getUrl().equals(((Mixtape)holderMedia).getUrl()) ) {
                            updateButtonIcon(playButton);
                        } else {
                            playButton.setImageResource(getPlayIcon());
                        }
                    }
                }
            }
        }
    }

    private int getPlayIcon() {
        return playIconRes != -1 ? playIconRes : R.drawable.ic_play;
    }

    private int getPauseIcon() {
        return pauseIconRes != -1 ? pauseIconRes : R.drawable.ic_pause;
    }

    /**
     * Only reached after refreshState has matched the holder's media to the player's, so the
     * shared player state applies to this button.
     */
    private void updateButtonIcon(ImageView playButton) {
        // Player states 2 and 1 show the play icon, every other state the pause icon
        if (PlayerManager.getInstance().getState() == 2 || PlayerManager.getInstance().getState() == 1) {
            playButton.setImageResource(getPlayIcon());
        } else {
            playButton.setImageResource(getPauseIcon());
        }
    }

    /**
     * Debounce: a click less than 500 ms after the last accepted one is dropped. With an accept at
     * 10 000 ms, a click at 10 300 gives diff 300 and is ignored, while one at 10 600 is accepted
     * and resets the tag. The cast needs the Long tag set in setup.
     */
    @Override
    public void onClick(View v) {
        long diff = SystemClock.elapsedRealtime() - ((long) v.getTag());
        if (Math.abs(diff) < 500 || castConnecting) {
            return;
        }
        v.setTag(SystemClock.elapsedRealtime());
        PlayerManager playerManager = PlayerManager.getInstance();
        Media playingMedia = playerManager.getMedia();
        Media holderMedia = mediaRef.get();
        if (holderMedia != null) {
            // For the radio already loaded, state 3 and unlisted states stop the player, 2 resumes
            // the current item and 1 restarts the holder's media. A different radio or other media
            // starts this one.
            if (holderMedia instanceof WebRadios) {
                if (playingMedia instanceof WebRadios) {
                    if (((WebRadios)playingMedia).getRadioId() == ((WebRadios)holderMedia).getRadioId()) {
                        if (playerManager.getState() == 3) {
                            playerManager.stopPlayer();
                        } else if (playerManager.getState() == 2) {
                            playerManager.playCurrent(autoStart);
                        } else if (playerManager.getState() == 1) {
                            playerManager.playMedia(holderMedia, autoStart, null);
                        } else {
                            playerManager.stopPlayer();
                        }
                    } else {
                        playerManager.playMedia(holderMedia, autoStart, null);
                    }
                } else {
                    playerManager.playMedia(holderMedia, autoStart, null);
                }
            } else if (holderMedia instanceof PodcastEpisode) {
                if (playingMedia instanceof PodcastEpisode && ((PodcastEpisode)playingMedia).getUrl().equals(((PodcastEpisode)holderMedia).getUrl())) {
                    if (playerManager.getState() == 3) {
                        playerManager.stopPlayback();
                    } else {
                        playerManager.playCurrent(autoStart);
                    }
                } else {
                    playerManager.playMedia(holderMedia, autoStart, null);
                }
            } else if (holderMedia instanceof Mixtape) {
                if (playingMedia instanceof Mixtape && ((Mixtape)playingMedia).getUrl().equals(((Mixtape)holderMedia).getUrl())) {
                    if (playerManager.getState() == 3) {
                        playerManager.stopPlayback();
                    } else {
                        playerManager.playCurrent(false);
                    }
                } else {
                    playerManager.playMedia(holderMedia, false, null);
                }
            }
        }
    }

    @Subscribe
    public void onPlayingStateChangeEvent(PlayingStateChangeEvent event) {
        // Events delivered off the main thread are skipped, because refreshState touches views.
        // The icon then catches up on the next main-thread event or an explicit refreshState.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshState();
        }
    }

    @Subscribe
    public void onCastConnectingChangeEvent(CastConnectingEvent event) {
        castConnecting = event.isConnecting();
    }

    /**
     * Swaps the media without touching the icon, so refreshState is needed afterwards to show the
     * new item's state. The new media is also only weakly held.
     */
    public void setMedia(Media media) {
        mediaRef = new WeakReference<>(media);
    }

    public void release() {
        layoutRef.clear();
        mediaRef.clear();
        // Exceptions from unregister are swallowed, so calling release a second time, when Otto
        // would complain about a missing registration, is harmless.
        try {
            BaseApplication.getBus().unregister(this);
        } catch (Exception ignored) {}
    }
}
