/*
 * Lists a podcast's episodes and plays the one tapped. A logged-out user is sent through a login
 * screen first, and a logged-in user may also be shown a form. The podcast arrives as a parcelable
 * argument; it is read in onCreateView and used in onViewCreated to fill the adapter, so it must
 * be in place before the view is built. selectedEpisode carries the tapped episode across the
 * login round trip, and onActivityResult plays it once login succeeds. Bus events for media or
 * playing-state changes are moved to the UI thread before the rows are redrawn.
 */
package fr.synonia.nrj.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.FormActivity;
import fr.synonia.nrj.activities.LoginActivity;
import fr.synonia.nrj.adapters.PodcastEpisodesAdapter;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.Podcast;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.events.MediaChangeEvent;
import fr.synonia.nrj.models.events.PlayingStateChangeEvent;
import fr.synonia.nrj.player.PlayerManager;

import java.util.Date;
import java.util.Locale;

public class PodcastEpisodesListFragment extends AbstractFragment {

    @BindView(R.id.podcastsRecyclerView)
    RecyclerView podcastsRecyclerView;

    private PodcastEpisodesAdapter adapter;
    private Podcast podcast;
    /**
     * The last episode tapped. It is kept so a successful login can play it, and so a repeat tap
     * on the same episode while logged in is ignored.
     */
    private PodcastEpisode selectedEpisode;

    public static PodcastEpisodesListFragment newInstance(Podcast podcast) {
        PodcastEpisodesListFragment fragment = new PodcastEpisodesListFragment();

        Bundle args = new Bundle();
        // The "PODCAST" key is read back in onCreateView.
        args.putParcelable("PODCAST", podcast);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(this.getClass().getSimpleName());
    }

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_podcasts_list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The podcast is read here, before the analytics call below, which uses its title.
        if (getArguments() != null && getArguments().containsKey("PODCAST")) {
            this.podcast = getArguments().getParcelable("PODCAST");
        }

        // The subchapter is built from the title: a podcast titled "Morning" gives
        // "podcasts_Morning".
        AnalyticsTracker.getInstance()
                .setLevel(R.integer.NRJLevelPodcasts)
                .setChapter(R.string.NRJChapterPodcasts)
                .setSubChapter(String.format(Locale.getDefault(), "podcasts_%s", podcast.getTitle()))
                .setPageName(podcast.getTitle())
                .sendPage();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.podcastsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.podcastsRecyclerView.setHasFixedSize(true);
        this.adapter = new PodcastEpisodesAdapter(getActivity(), this.podcast);
        this.adapter.addItems(this.podcast.getEpisodes());
        this.podcastsRecyclerView.setAdapter(this.adapter);

        this.adapter.setOnItemClickListener(PodcastEpisodeClickListener.create(this));
        this.adapter.setOnItemLongClickListener(PodcastEpisodeSelectListener.create(this));
    }


    void onItemClick(View view, int position) {
        PodcastEpisode episode = adapter.getEpisode(position);
        // A repeat tap on the selected episode, compared with equals, does nothing while logged
        // in. A logged-out user still gets the login screen again.
        if (selectedEpisode != null && selectedEpisode.equals(episode) && AppSettings.getInstance(getActivity()).isLoggedIn()) {
            return;
        }
        this.selectedEpisode = episode;

        AnalyticsTracker.getInstance()
                .setLevel(R.integer.NRJLevelPodcasts)
                .setChapter(R.string.NRJChapterPodcasts)
                .setSubChapter(String.format(Locale.getDefault(), "podcasts_%s", podcast.getTitle()))
                .setPageName(selectedEpisode.getTitle())
                .sendPage();

        // When logged in, the episode gets its podcast attached, the form may be launched, and
        // playback starts at once without waiting for the form's result. When logged out, login
        // opens with the episode as an extra, and playback waits for onActivityResult.
        if (AppSettings.getInstance(getActivity()).isLoggedIn()) {
            selectedEpisode.setPodcast(this.podcast);
            requestFormIfNeeded(selectedEpisode);
            PlayerManager.getInstance().playMedia(selectedEpisode, true, null);
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("LISTENER", selectedEpisode);
            startActivityForResult(intent, 32545);
        }
    }

    /**
     * Attaches the podcast before toggling the episode in AppSettings, then redraws every row so
     * the new state shows.
     */
    void onDownloadClick(View view, int position) {
        PodcastEpisode episode = adapter.getEpisode(position);
        episode.setPodcast(this.podcast);
        AppSettings.getInstance(getActivity()).toggleEpisodeRead(episode);
        adapter.notifyDataSetChanged();
    }

    private void requestFormIfNeeded(PodcastEpisode selectedEpisode) {
        // The form opens only if a questionnaire and app info exist, forms are enabled, the stored
        // capping date is already past, and the form has not been validated. For example, a
        // capping date set to tomorrow skips the form.
        if (BaseApplication.getQuestionnaire() != null && BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().isFormEnabled()) {
            if (AppSettings.getInstance(getActivity()).getLastCapping().before(new Date())) {
                if (!AppSettings.getInstance(getActivity()).isValidateForm()) {
                    Intent formActivityIntent = new Intent(getActivity(), FormActivity.class);
                    formActivityIntent.putExtra("PODCAST", selectedEpisode);
                    startActivityForResult(formActivityIntent, 2364);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Form result: either listed result code plays the episode returned in the "PODCAST"
        // extra, after reattaching it to this podcast. Other result codes do nothing.
        if (requestCode == 2364) {
            switch (resultCode) {
                case 2342:
                case Activity.RESULT_OK:
                    if (data.hasExtra("PODCAST")) {
                        PodcastEpisode epsiode = data.getParcelableExtra("PODCAST");
                        epsiode.setPodcast(this.podcast);
                        PlayerManager.getInstance().playMedia(epsiode, true, null);
                    }
                    break;
            }
        } else if (requestCode == 32545) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (this.selectedEpisode != null) {
                        this.selectedEpisode.setPodcast(this.podcast);
                        requestFormIfNeeded(this.selectedEpisode);
                        PlayerManager.getInstance().playMedia(this.selectedEpisode, true, null);
                    }
                    break;
            }
        }
    }

    @Subscribe
    public void onMediaChangeEvent(MediaChangeEvent event) {
        // Skipped when the fragment is detached. Otherwise runOnUiThread moves the redraw to the
        // main thread, whatever thread posted the event.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> refreshIfPlaying());
        }
    }

    /* package-private */void refreshIfPlaying() {
        Media media = PlayerManager.getInstance().getMedia();
        // Redraws only when the player holds a podcast episode or a mixtape; any other media type
        // leaves the list unchanged.
        if (media instanceof PodcastEpisode || media instanceof Mixtape) {
            podcastsRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onPlayingStateChangeEvent(PlayingStateChangeEvent event) {
        if (getActivity() != null) {
            // Uses the same detach check and thread hop as above, but redraws whatever media is
            // playing.
            getActivity().runOnUiThread(() -> refreshAdapter());
        }
    }

    /* package-private */void refreshAdapter() {
        podcastsRecyclerView.getAdapter().notifyDataSetChanged();
    }
}
