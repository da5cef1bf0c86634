/*
 * Shows the radio's podcast list, as a grid of podcasts on phones and as a tabbed pager on
 * tablets, chosen by the is_tablet resource. onCreateView restores the pager position, styles the
 * action bar, wires whichever view set the layout provides and calls loadPodcasts. The
 * asynchronous callback of loadPodcasts stores the fetched list in the podcasts field and hands it
 * to the grid or pager adapter. Each episode URL found in the saved read list in AppSettings
 * raises that podcast's read count, both after loading and again on each phone resume. The pager
 * position is kept both in BaseApplication and in instance state.
 */
package fr.synonia.nrj.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.astuetz.PagerSlidingTabStrip;
import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.activities.PodcastEpisodesListActivity;
import fr.synonia.nrj.adapters.PodcastEpisodesPagerAdapter;
import fr.synonia.nrj.adapters.PodcastsAdapter;
import fr.synonia.nrj.ads.AppConstants;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.BannerAdHelper;
import fr.synonia.nrj.models.Podcast;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.Podcasts;
import fr.synonia.nrj.models.events.MiniPlayerEvent;
import fr.synonia.nrj.models.events.SnackBarEvent;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;

import java.util.ArrayList;
import java.util.Locale;

import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PodcastsFragment extends AbstractFragment {

	/**
	 * Nullable because the binding is optional; the code touches the grid only when is_tablet is
	 * false, and the pager and tabs only when it is true.
	 */
	@Nullable
	@BindView(R.id.podcastsGridView)
	GridView podcastsGridView;

	@Nullable
	@BindView(R.id.activityIndicator)
	View activityIndicator;


	private PodcastsAdapter gridAdapter;

	@BindView(R.id.banner)
	ViewGroup banner;

	// Pager
	@Nullable
	@BindView(R.id.podcastsViewPager)
	ViewPager podcastViewPager;
	@Nullable
	@BindView(R.id.materialviewpager_pagerTitleStrip)
	PagerSlidingTabStrip tabs;
	private PodcastEpisodesPagerAdapter pagerAdapter;

	/**
	 * Index of the selected pager tab; onPageSelected writes it, onSaveInstanceState saves it, and
	 * it is reapplied after the adapter receives data.
	 */
	private int pagerPosition = 0;

	/**
	 * Starts empty so that onResume and onGridItemClick see an empty list, not null, before the
	 * first load; a successful load replaces it with the fetched list.
	 */
	private ArrayList<Podcast> podcasts = new ArrayList<>();

	public static PodcastsFragment newInstance() {
		return new PodcastsFragment();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("podcastPagerPosition", pagerPosition);
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();

		Crashlytics.log(this.getClass().getSimpleName());

		if (!getResources().getBoolean(R.bool.is_tablet)) {
			//restore readed episode count from saved readed episodes list
			ArrayList<String> readedEpisodes = AppSettings.getInstance(getActivity()).getReadedPodcasts();
			for (Podcast podcast : podcasts) {
				// Counts are reset before recounting so that repeated resumes don't add the same
				// episodes twice; for example, two saved URLs matching one podcast give it a count
				// of two after every resume.
				podcast.resetReadedEpisodes();
				for (PodcastEpisode episode : podcast.getEpisodes()) {
					if (readedEpisodes.contains(episode.getUrl())) {
						podcast.addReadEpisode();
					}
				}
			}
			// gridAdapter is created in onCreateView, which runs before onResume, so on phones it
			// is already set here.
			gridAdapter.notifyDataSetChanged();
		}

		ScreenTracker.getInstance().trackScreen("Podcasts");
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_podcasts;
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);

		// Restore current view pager position on orientation change
		pagerPosition = BaseApplication.getPageCount();
		if (null != savedInstanceState && savedInstanceState.containsKey("podcastPagerPosition")) {
			pagerPosition = savedInstanceState.getInt("podcastPagerPosition");
		}

		// The cast requires the host activity to be MainActivity; any other host throws
		// ClassCastException.
		final ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
		if (null != actionBar) {
			actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.settings_actionbar)));
			actionBar.setTitle(getString(R.string.podcasts));
		}

		if (!"nostalgieliban".contains("nrj")) {
			((ProgressBar) activityIndicator).setIndeterminateDrawable(new IndeterminateCircularProgressDrawable(getActivity()));
		}
		activityIndicator.animate()
				.alpha(1)
				.setDuration(250)
				.setInterpolator(new AccelerateDecelerateInterpolator())
				.start();

		// The tablet branch uses the pager and tabs, and the phone branch uses the grid; each
		// branch touches only the nullable views of its own layout.
		if (getResources().getBoolean(R.bool.is_tablet)) {
			pagerAdapter = new PodcastEpisodesPagerAdapter(getFragmentManager());
			podcastViewPager.setAdapter(pagerAdapter);
			tabs.setViewPager(podcastViewPager);
			tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int i, float v, int i1) {
				}

				@Override
				public void onPageSelected(final int position) {

					// The position goes both to the app-wide count, which onCreateView reads back,
					// and to the field, which onSaveInstanceState saves.
					BaseApplication.setPageCount(position);
					pagerPosition = position;

					// This indexes the fragment's list, which must line up with the pager
					// adapter's pages; the success callback fills both from the same response.
					final Podcast currentPodcast = podcasts.get(position);

					AnalyticsTracker.create()
							.level(R.integer.NRJLevelPodcasts)
							.chapter(R.string.NRJChapterPodcasts)
							.pageName(String.format(Locale.getDefault(), "podcasts_%s", currentPodcast.getTitle()))
							.setLabel(currentPodcast.getTitle())
							.send();
				}

				@Override
				public void onPageScrollStateChanged(int i) {
				}
			});

			// This applies before any data arrives; the success callback applies it again once
			// pages exist.
			podcastViewPager.setCurrentItem(pagerPosition);
		} else {
			AnalyticsTracker.create()
					.level(R.integer.NRJLevelPodcasts)
					.chapter(R.string.NRJChapterPodcasts)
					.page(R.string.NRJPagePodcasts)
					.send();

			gridAdapter = new PodcastsAdapter();
			podcastsGridView.setAdapter(gridAdapter);
			podcastsGridView.setOnItemClickListener(PodcastsItemClickListener.create(this));
		}

		//LOAD PODCASTS
		loadPodcasts();

		BannerAdHelper.showAd(getActivity(), banner, AppConstants.BANNER_PODCASTS);
		return view;
	}

	void onGridItemClick(final AdapterView parent, final View v, final int position, final long id) {

		// The position indexes the podcasts field, so the grid adapter and this list must hold the
		// same podcasts in the same order.
		final Podcast podcast = podcasts.get(position);

		final Intent i = new Intent(getActivity(), PodcastEpisodesListActivity.class);
		i.putExtra("PODCAST_EXTRA", podcast);
		// The activity starts the screen, so the result goes to the activity's onActivityResult,
		// not to this fragment's.
		getActivity().startActivityForResult(i, 23245);
	}

	/**
	 * Loads the podcasts list; on failure, a snackbar offers to retry.
	 */
	void loadPodcasts() {

		// Guards against calls after detach, including a snackbar retry that runs long after the
		// failure.
		if (null == getActivity() || isDetached()) {
			return;
		}

		final MTSAPI service = (MTSAPI) ServiceFactory.create(MTSAPI.class).createService(getString(R.string.mts_base_url));

		// Only versions 2 and up are sent; for example, a configured 1 gives null and a configured
		// 3 gives 3.
		Integer version = null;
		if (getResources().getInteger(R.integer.ws_version_number) >= 2) {
			version = getResources().getInteger(R.integer.ws_version_number);
		}

		service.getPodcasts(
				getString(R.string.url_path_lang),
				version,
				getString(R.string.mts_radio_id),
				new Callback<Podcasts>() {
					@Override
					public void success(final Podcasts podcasts, final Response response) {

						// The response can arrive after the fragment has left its activity, and
						// touching resources or views then would fail.
						if (null == getActivity() || isDetached()) {
							return;
						}

						activityIndicator.animate()
								.alpha(0)
								.setDuration(250)
								.setInterpolator(new AccelerateDecelerateInterpolator())
								.start();

						// A null response or null list keeps the previous list instead of clearing
						// it.
						if (null != podcasts && null != podcasts.getPodcasts()) {
							PodcastsFragment.this.podcasts = podcasts.getPodcasts();
						}

						//restore readed episode count from saved readed episodes list
						ArrayList<String> readedEpisodes = AppSettings.getInstance(getActivity()).getReadedPodcasts();
						for (Podcast podcast : PodcastsFragment.this.podcasts) {
							for (PodcastEpisode episode : podcast.getEpisodes()) {
								if (readedEpisodes.contains(episode.getUrl())) {
									podcast.addReadEpisode();
								}
							}
						}

						if (getResources().getBoolean(R.bool.is_tablet)) {
							if (null != podcasts && null != podcasts.getPodcasts()) {
								pagerAdapter.setPodcasts(podcasts.getPodcasts());
							}

							// Reapplied now that the adapter has pages, so a restored position
							// such as 3 can take effect.
							podcastViewPager.setCurrentItem(pagerPosition);

							if (podcasts != null && null != podcasts.getPodcasts() && podcasts.getPodcasts().size() > 0) {
								// Reports the first podcast's page; for example, a first title of
								// News gives the page name podcasts_News.
								AnalyticsTracker.create()
										.level(R.integer.NRJLevelPodcasts)
										.chapter(R.string.NRJChapterPodcasts)
										.pageName(String.format(Locale.getDefault(), "podcasts_%s", podcasts.getPodcasts().get(0).getTitle()))
										.setLabel(podcasts.getPodcasts().get(0).getTitle())
										.send();
							}
						} else {
							if (null != podcasts && null != podcasts.getPodcasts()) {
								gridAdapter.setPodcasts(podcasts.getPodcasts());
							}

							// Notified even when no new list was set, so the grid redraws with the
							// updated read counts.
							gridAdapter.notifyDataSetChanged();
						}

					}

					@Override
					public void failure(RetrofitError error) {

						if (null == getActivity() || isDetached()) {
							return;
						}

						// The loading indicator also fades out on failure, before the retry
						// snackbar appears.
						activityIndicator.animate()
								.alpha(0)
								.setDuration(250)
								.setInterpolator(new AccelerateDecelerateInterpolator())
								.start();

						// The retry action can run long after the snackbar is shown; loadPodcasts
						// checks attachment again.
						BaseApplication.getBus().post(new SnackBarEvent(R.string.error_network, R.string.action_retry, PodcastsClickListener.create(PodcastsFragment.this)));
					}
				});
	}

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Posted through the app-wide bus every time the view is created.
		BaseApplication.getBus().post(new MiniPlayerEvent(true, false));
	}


}
