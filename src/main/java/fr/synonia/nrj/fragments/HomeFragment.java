package fr.synonia.nrj.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.obleno.sdk.companionView.OblenoCompanionView;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.LoginActivity;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.activities.WallActivity;
import fr.synonia.nrj.activities.WallGenreActivity;
import fr.synonia.nrj.adapters.HomePagerAdapter;
import fr.synonia.nrj.cast.CastManager;
import fr.synonia.nrj.db.RepositoryHolder;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.DateFormats;
import fr.synonia.nrj.helpers.PicassoHolder;
import fr.synonia.nrj.helpers.ViewReveal;
import fr.synonia.nrj.models.AppInfos;
import fr.synonia.nrj.models.LiveVideo;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Metadata;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.AppInfosEvent;
import fr.synonia.nrj.models.events.FavoriteChangeEvent;
import fr.synonia.nrj.models.events.HomePagerEvent;
import fr.synonia.nrj.models.events.LikedEvent;
import fr.synonia.nrj.models.events.LiveRefreshEvent;
import fr.synonia.nrj.models.events.MainColorChangeEvent;
import fr.synonia.nrj.models.events.MediaChangeEvent;
import fr.synonia.nrj.models.events.MiniPlayerEvent;
import fr.synonia.nrj.models.events.OblenoEvent;
import fr.synonia.nrj.models.events.PlaylistChangedEvent;
import fr.synonia.nrj.models.events.SetupEvent;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.player.media.MoodCatalog;
import fr.synonia.nrj.ui.views.PageStripViewPager;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * The home screen: the player area of the current radio (picture, claim, current title, previous,
 * next, like, dislike, share and its menu), the marketing banner, the live card, the companion ad
 * and the three tabs Suggestions, Listening and Favorites. Its views are bound by
 * HomeFragment_ViewBinding, where every view but pager, tabs, banner, claim and jacket is optional.
 */
public class HomeFragment extends AbstractFragment implements PlayerManager.ProgressListener {
    /**
     * The radio id that the launcher shortcut asks to play, or -1.
     */
    public static final String ARG_SHORTCUT_KEY = "shortcut_key";

    RelativeLayout marketingBanner;
    WebView marketingBannerWebView;
    ImageButton marketingCloseButton;
    PageStripViewPager pager;
    PagerSlidingTabStrip tabs;
    ViewGroup banner;
    TextView claim;
    ImageView jacket;
    FrameLayout top;
    FrameLayout reveal;
    View activityIndicator;
    TextView listeningFirstTitle;
    TextView listeningFirstArtist;
    ImageView listeningRadioLogo;
    ImageView listeningFavoriteImageView;
    RelativeLayout listeningRadioButton;
    View topReveal;
    FrameLayout jacketLayout;
    View topBackground;
    ImageView overlay;
    FrameLayout playPauseControlLayoutLeft;
    FrameLayout playPauseControlLayoutRight;
    ImageButton dislike;
    MediaRouteButton chromecastMediaRouteButton;
    ImageButton like;
    View likeLayout;
    Button previous;
    Button next;
    Button share;
    Button menuButton;
    View listeningControls;
    View seekBarControls;
    SeekBar seekBar;
    TextView elapsedTimeTextView;
    TextView remainingTimeTextView;
    View tipsOverlay;
    View tipsOverlayBackground;
    View tipsTextView;
    CardView liveCardView;
    ImageButton liveClose;
    ImageView livePlayImageView;
    TextView liveClaimTextView;
    ImageView nextImageView;
    OblenoCompanionView oblenoCompanionView;

    private int shortcutKey = -1;
    private final MoodCatalog moodCatalog = new MoodCatalog();

    public static HomeFragment newInstance(int shortcutKey) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SHORTCUT_KEY, shortcutKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shortcutKey = getArguments() != null ? getArguments().getInt(ARG_SHORTCUT_KEY, -1) : -1;

        pager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), this));
        pager.setOffscreenPageLimit(2);
        tabs.setViewPager(pager);
        // The mini player of MainActivity follows the pager: info on the side tabs, controls on
        // the listening tab.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                BaseApplication.getBus().post(HomePagerEvent.newInstance(pager.getState(), pager.getScrollX()));
            }
        });

        previous.setOnClickListener(HomeSettingsClickListener.create(this));
        next.setOnClickListener(HomeRefreshClickListener.create(this));
        like.setOnClickListener(HomeAccessClickListener.getInstance());
        dislike.setOnClickListener(HomeAccessSecondClickListener.getInstance());
        share.setOnClickListener(HomeAccessThirdClickListener.getInstance());
        menuButton.setOnClickListener(HomeMenuClickListener.create(this));
        liveClose.setOnClickListener(HomeFragmentClickListener.create(this));
        marketingCloseButton.setOnClickListener(HomeMarketingCloseClickListener.create(this));
        marketingBanner.setOnClickListener(HomeMarketingDismissClickListener.create(this));
        view.findViewById(R.id.wallButton).setOnClickListener(v -> openWall());
        CastManager.getInstance().setupMediaRouteButton(chromecastMediaRouteButton);

        setupMarketingBanner();
        ViewReveal.revealOnActionBar(this, ((AppCompatActivity) getActivity()).getSupportActionBar(),
                tipsOverlay, tipsOverlayBackground, tipsTextView);
        // The mood of the moment and the app infos feed the suggestions tab.
        moodCatalog.load(getActivity(), labels -> BaseApplication.getBus().post(new AppInfosEvent()));
        playShortcutRadio();
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseApplication.getBus().post(new MiniPlayerEvent(true, false));
        PlayerManager.getInstance().addProgressListener(this);
        update();
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerManager.getInstance().removeProgressListener(this);
    }

    /**
     * Shows the given tab: 0 suggestions, 1 listening, 2 favorites.
     */
    public void setPagerItem(int position) {
        if (pager != null) {
            pager.setCurrentItem(position);
        }
    }

    /**
     * Plays the radio that the launcher shortcut names once the radios are loaded, and shows what
     * it plays.
     */
    private void playShortcutRadio() {
        WebRadios radio = BaseApplication.getWebRadio(shortcutKey);
        if (radio != null) {
            shortcutKey = -1;
            if (getArguments() != null) {
                getArguments().putInt(ARG_SHORTCUT_KEY, -1);
            }
            PlayerManager.getInstance().play(radio);
            setPagerItem(1);
        }
    }

    /**
     * Refreshes the player area from the current media, or from the premium radio when nothing
     * has been played yet.
     */
    void update() {
        if (getActivity() == null || jacket == null) {
            return;
        }
        Media media = PlayerManager.getInstance().getMedia();
        WebRadios radio = media instanceof WebRadios ? (WebRadios) media : BaseApplication.getPremiumRadio();
        banner.setBackgroundColor(BaseApplication.getMainColor());
        if (radio != null && BaseApplication.getRadioPics() != null) {
            claim.setText(radio.getClaim());
            listeningRadioLogo.setOnClickListener(HomeMediaClickListener.create(radio));
            PicassoHolder.getPicasso(getActivity()).load(BaseApplication.buildRadioPicUrl(radio.getLogo()))
                    .placeholder(R.drawable.placeholder_radio).into(listeningRadioLogo);
        }
        Metadata metadata = media instanceof WebRadios ? PlayerManager.getInstance().getCurrentMetadata() : null;
        listeningFirstTitle.setText(metadata != null ? metadata.getTitle() : "");
        listeningFirstArtist.setText(metadata != null ? metadata.getArtistName() : "");
        // As on the listening tab, like and dislike are on only while the song on air has no Song row.
        boolean rateable = metadata != null && new RepositoryHolder(getActivity()).songRepository.getById(metadata.getSg()) == null;
        like.setEnabled(rateable);
        dislike.setEnabled(rateable);
        jacket.setImageResource(R.drawable.placeholder_radio);
        if (metadata != null && !TextUtils.isEmpty(metadata.getCoverImage())) {
            PicassoHolder.getPicasso(getActivity()).load(BaseApplication.buildSongPicUrl(metadata.getCoverImage()))
                    .placeholder(R.drawable.placeholder_radio).into(jacket);
        }
        // Podcasts and mixtapes show a seek bar in place of the radio controls.
        boolean seekable = media instanceof PodcastEpisode || media instanceof Mixtape;
        listeningControls.setVisibility(seekable ? View.GONE : View.VISIBLE);
        seekBarControls.setVisibility(seekable ? View.VISIBLE : View.GONE);
        updateLiveCard();
    }

    private void updateLiveCard() {
        LiveVideo video = BaseApplication.getLiveVideo();
        boolean live = false;
        if (video != null) {
            try {
                Date now = new Date();
                live = LiveVideo.debugLive || (DateFormats.dateTimeFormat.parse(video.getStartDateString()).before(now)
                        && DateFormats.dateTimeFormat.parse(video.getEndDateString()).after(now));
            } catch (ParseException e) {
            }
        }
        liveCardView.setVisibility(live ? View.VISIBLE : View.GONE);
        if (live) {
            liveClaimTextView.setText(video.getClaim());
            liveCardView.setOnClickListener(HomeVideoClickListener.create(this, video));
        }
    }

    /**
     * The banner shows the app infos' marketing banner page while its capping allows, one display
     * less each time.
     */
    private void setupMarketingBanner() {
        AppInfos infos = BaseApplication.getAppInfos();
        AppSettings settings = AppSettings.getInstance(getActivity());
        if (infos != null && infos.hasMarketingMenu() && !TextUtils.isEmpty(infos.getMarketingBannerUrl())
                && settings.hasMarketingCapping()) {
            settings.decrementMarketingCapping();
            marketingBannerWebView.loadUrl(infos.getMarketingBannerUrl());
            marketingBanner.setVisibility(View.VISIBLE);
        } else {
            marketingBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the radio wall by genre; the radio picked there comes back to onActivityResult.
     */
    void openWall() {
        startActivityForResult(new Intent(getActivity(), WallGenreActivity.class), WallActivity.REQUEST_WALL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WallActivity.REQUEST_WALL && resultCode == Activity.RESULT_OK) {
            WebRadios radio = data != null ? (WebRadios) data.getParcelableExtra(WallGenreActivity.EXTRA_RADIO) : null;
            if (radio != null) {
                PlayerManager.getInstance().play(radio);
                setPagerItem(1);
            } else {
                // The wall's mixtape entry returns no radio.
                ((MainActivity) getActivity()).openMixtapes();
            }
        }
    }

    static void onAccessClicked(View view) {
        PlayerManager.getInstance().like();
    }

    static void onAccessSecondClicked(View view) {
        PlayerManager.getInstance().dislike();
    }

    static void onAccessThirdClicked(View view) {
        MainActivity.shareCurrentMedia(view);
    }

    /**
     * Plays the tapped media.
     */
    static void playMedia(Media media, View view) {
        PlayerManager.getInstance().play(media);
    }

    void onNextClicked(View view) {
        ((MainActivity) getActivity()).onNextClick(view);
    }

    void onPreviousClicked(View view) {
        ((MainActivity) getActivity()).onPreviousClick(view);
    }

    void onLiveCloseClicked(View view) {
        liveCardView.setVisibility(View.GONE);
    }

    void onLiveCardClicked(LiveVideo video, View view) {
        ((MainActivity) getActivity()).openLive();
    }

    void onMarketingCloseClicked(View view) {
        marketingBanner.setVisibility(View.GONE);
    }

    /**
     * A tap on the banner opens its marketing page and puts the banner away.
     */
    void onMarketingDismissClicked(View view) {
        marketingBanner.setVisibility(View.GONE);
        ((MainActivity) getActivity()).openMarketing(BaseApplication.getAppInfos().getMarketingRedirectUrl());
    }

    /**
     * The menu adds the current radio to the favorites or removes it, with the login gate of
     * AppSettings.toggleFavorite.
     */
    void showPopupMenu(View view) {
        Media media = PlayerManager.getInstance().getMedia();
        if (!(media instanceof WebRadios)) {
            return;
        }
        WebRadios radio = (WebRadios) media;
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
        boolean favorite = AppSettings.getInstance(getActivity()).isFavorite(radio);
        popup.getMenu().findItem(R.id.popupMenuAddFavorite).setVisible(!favorite);
        popup.getMenu().findItem(R.id.popupMenuRemoveFavorite).setVisible(favorite);
        popup.setOnMenuItemClickListener(item -> onFavoriteMenuClicked(radio));
        popup.show();
    }

    boolean onFavoriteMenuClicked(WebRadios radio) {
        if (!AppSettings.getInstance(getActivity()).toggleFavorite(radio)) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("LISTENER", radio);
            getActivity().startActivityForResult(intent, 32545);
        }
        return true;
    }

    /**
     * Fades the player controls in after a media change.
     */
    void onControlsAnimationUpdate(ValueAnimator animator) {
        if (banner != null) {
            float value = (Float) animator.getAnimatedValue();
            listeningControls.setAlpha(value);
            seekBarControls.setAlpha(value);
        }
    }

    @Override
    public void onProgress(int progress) {
        int duration = PlayerManager.getInstance().getDuration();
        seekBar.setMax(duration);
        seekBar.setProgress(progress);
        elapsedTimeTextView.setText(formatTime(progress / 1000));
        remainingTimeTextView.setText(formatTime(Math.max(duration - progress, 0) / 1000));
    }

    private static String formatTime(int seconds) {
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
    }

    private void post(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    @Subscribe
    public void onMediaChangedEvent(MediaChangeEvent event) {
        post(HomeUpdateRunnable.create(this));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        animator.addUpdateListener(HomeAnimatorUpdateListener.create(this));
        post(animator::start);
    }

    @Subscribe
    public void onPlaylistChangedEvent(PlaylistChangedEvent event) {
        post(HomeUpdateRunnable.create(this));
    }

    @Subscribe
    public void onMainColorChangeEvent(MainColorChangeEvent event) {
        post(HomeUpdateRunnable.create(this));
    }

    @Subscribe
    public void onLikedEvent(LikedEvent event) {
        post(HomeUpdateRunnable.create(this));
    }

    @Subscribe
    public void onFavoriteChangeEvent(FavoriteChangeEvent event) {
        post(HomeUpdateRunnable.create(this));
    }

    @Subscribe
    public void onLiveRefreshEvent(LiveRefreshEvent event) {
        post(HomeUpdateRunnable.create(this));
    }

    @Subscribe
    public void onSetupEvent(SetupEvent event) {
        post(this::playShortcutRadio);
        post(HomeUpdateRunnable.create(this));
    }

    /**
     * The companion ad view shows while an audio ad brings one.
     */
    @Subscribe
    public void onOblenoEvent(OblenoEvent event) {
        post(() -> oblenoCompanionView.setVisibility(event.isDisplayAd() ? View.VISIBLE : View.GONE));
    }
}
