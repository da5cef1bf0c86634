/*
 * Builds the media-browser tree that clients navigate, from a fixed root down to mixtape, podcast,
 * genre, mood, highlighted and favorite listings, and resolves a chosen media id back to a
 * playable item. Each section is served by its own loader, which reports a LoadState. When a
 * loader is ready, loadChildren answers at once from its cached items. When it is not,
 * loadChildren detaches the Result and hands it to a small callback class that sends it once
 * loading ends. The last requested parent id is kept in shared state, and findItem uses it to pick
 * which catalog to search.
 */
package fr.synonia.nrj.services.player;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.helpers.ClientValidator;
import fr.synonia.nrj.helpers.StringUtils;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.Podcast;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.services.player.media.CatalogLoader;
import fr.synonia.nrj.services.player.media.FavoritesLoader;
import fr.synonia.nrj.services.player.media.GenreCatalog;
import fr.synonia.nrj.services.player.media.LoadState;
import fr.synonia.nrj.services.player.media.MediaItemMapper;
import fr.synonia.nrj.services.player.media.MixtapeLoader;
import fr.synonia.nrj.services.player.media.MoodCatalog;
import fr.synonia.nrj.services.player.media.PodcastCatalog;

import java.util.ArrayList;
import java.util.List;

public final class BrowserTree {
	private static final String TAG = BrowserTree.class.getSimpleName();

	private Context context;
	private ClientValidator validator;
	/**
	 * Parent id of the most recent loadChildren call, starting at the root id. findItem reads it,
	 * so an item can only be resolved against the listing that was browsed last.
	 */
	private String currentParentId;

	/**
	 * The loaders start empty. loadChildren compares each one's state with LoadState.INITIALIZED
	 * to choose between a cached answer and an asynchronous load.
	 */
	private MixtapeLoader mixtapeLoader;
	private PodcastCatalog podcastLoader;
	private MoodCatalog webRadioLoader;
	private FavoritesLoader favoritesLoader;
	private GenreCatalog wallLoader;
	private CatalogLoader rootLoader;

	/**
	 * Nothing is fetched here. Each loader is first filled when its branch is browsed, and the
	 * root catalog when the root is browsed.
	 */
	public BrowserTree(Context context) {
		this.currentParentId = "__ROOT__";
		this.context = context;
		this.validator = new ClientValidator(this.context);

		mixtapeLoader = new MixtapeLoader();
		podcastLoader = new PodcastCatalog();
		webRadioLoader = new MoodCatalog();
		favoritesLoader = new FavoritesLoader();
		wallLoader = new GenreCatalog();
		rootLoader = new CatalogLoader();
	}

	/**
	 * Get the root node for navigation.
	 *
	 * @param clientPackageName The package name of the application which is
	 *                          requesting access to browse or fetch media.
	 * @param clientUid         The UID of the application which is requesting access
	 *                          to browse
	 *                          or fetch media.
	 * @param rootHints         An optional bundle of service-specific arguments to
	 *                          send
	 *                          to the media browser service when connecting and
	 *                          retrieving the root.
	 * @return The resulting browser root, including an id which can be used to pull
	 * children of the root in calls to {@link #loadChildren}, or null when the client
	 * is not accepted
	 */
	public MediaBrowserServiceCompat.BrowserRoot getRoot(@NonNull String clientPackageName,
	                                                     int clientUid,
	                                                     @Nullable Bundle rootHints) {
		// A refused client gets null, which the media browser service framework treats as a
		// rejected connection, so that client never reaches loadChildren.
		if (validator.validate(context, clientPackageName, clientUid)) {
			// This root id must match the "__ROOT__" checks in loadChildren and the constructor.
			// No extras are sent to the client.
			return new MediaBrowserServiceCompat.BrowserRoot("__ROOT__", null);
		}
		return null;
	}


	/**
	 * Handle a request to get the children of a media item.
	 *
	 * @param parentId The ID for the media item being queried.
	 * @param result   The Result used to send the list of media items.
	 */
	public void loadChildren(@NonNull String parentId, @NonNull final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
		// Recorded before any branch runs, even for ids no branch knows, so a later findItem
		// searches the catalog of this request.
		currentParentId = parentId;
		final ArrayList<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();

		if (parentId.equals("__ROOT__")) {

			// The root catalog is loaded without a callback, and the root listing below does not
			// wait for it.
			if (rootLoader.getState() != LoadState.INITIALIZED)
				rootLoader.load(context, null);

			// Favorites is always the first root entry, in both the synchronous and the deferred
			// path.
			mediaItems.add(new MediaBrowserCompat.MediaItem(
					new MediaDescriptionCompat.Builder()
							.setMediaId("__FAVORITES__")
							.setTitle(StringUtils.capitalizeWords(context.getString(R.string.favorites_tab_title)))
							.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

			// If the mood catalog is not ready, detach() lets the Result be answered after this
			// method returns. appendGenreItems then adds the remaining entries to this same list,
			// which already holds Favorites, and sends it.
			if (webRadioLoader.getState() != LoadState.INITIALIZED) {
				result.detach();
				webRadioLoader.load(context, RootPairCallback.create(this, mediaItems, result));
			} else {

				// The wall entry is titled with the app-info genre label when one is present, and
				// with a string resource otherwise. appendGenreItems repeats this rule.
				if (BaseApplication.getAppInfos() != null && !TextUtils.isEmpty(BaseApplication.getAppInfos().getGenreSelectionLabel())) {
					mediaItems.add(new MediaBrowserCompat.MediaItem(
							new MediaDescriptionCompat.Builder()
									.setMediaId("__WALL__")
									.setTitle(BaseApplication.getAppInfos().getGenreSelectionLabel())
									.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
				} else {
					mediaItems.add(new MediaBrowserCompat.MediaItem(
							new MediaDescriptionCompat.Builder()
									.setMediaId("__WALL__")
									.setTitle(context.getString(R.string.action_wall))
									.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
				}

				// In this ready path, the mood and new-radio titles come from global app state. In
				// the deferred path they come from the labels the mood catalog reports.
				if (BaseApplication.getMood() != null && !TextUtils.isEmpty(BaseApplication.getMood().getLabel())) {
					mediaItems.add(new MediaBrowserCompat.MediaItem(
							new MediaDescriptionCompat.Builder()
									.setMediaId("__MOODS__")
									.setTitle(BaseApplication.getMood().getLabel())
									.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
				}

				if (BaseApplication.getAppInfos() != null && !TextUtils.isEmpty(BaseApplication.getAppInfos().getHighlightedSelectionLabel())) {
					mediaItems.add(new MediaBrowserCompat.MediaItem(
							new MediaDescriptionCompat.Builder()
									.setMediaId("__NEW_RADIOS__")
									.setTitle(BaseApplication.getAppInfos().getHighlightedSelectionLabel())
									.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
				}

				if (BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasMixtapeMenu()) {
					mediaItems.add(new MediaBrowserCompat.MediaItem(
							new MediaDescriptionCompat.Builder()
									.setMediaId("__MIXTAPE__")
									.setTitle(context.getString(R.string.drawer_item_mixtapes))
									.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
				}

				if (BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasPodcastsMenu()) {
					mediaItems.add(new MediaBrowserCompat.MediaItem(
							new MediaDescriptionCompat.Builder()
									.setMediaId("__PODCAST__")
									.setTitle(context.getString(R.string.drawer_item_podcast))
									.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
				}

				// The order sent is Favorites, wall, moods, new radios, mixtapes, podcasts, with
				// each optional entry left out when its condition fails.
				result.sendResult(mediaItems);
			}

		} else if (parentId.equals("__MIXTAPE__")) {

			if (mixtapeLoader.getState() != LoadState.INITIALIZED) {

				// detach() must come before the asynchronous load so that ResultListCallback can
				// send the mixtape items later.
				result.detach();
				mixtapeLoader.load(context, ResultListCallback.create(result));

			} else {
				result.sendResult(mixtapeLoader.getItems());
			}

		} else if (parentId.equals("__PODCAST__")) {

			if (podcastLoader.getState() != LoadState.INITIALIZED) {

				result.detach();
				// PodcastListCallback answers through sendPodcastResult once the podcast catalog
				// has loaded.
				podcastLoader.load(context, PodcastListCallback.create(this, result));

			} else {
				result.sendResult(podcastLoader.getPodcastItems());
			}

		} else if (parentId.startsWith("__PODCAST__/")) {

			// A podcast child id such as "__PODCAST__/abc" is passed whole to the catalog to pick
			// the episodes. No load is started here, so the answer reflects whatever the catalog
			// holds now.
			result.sendResult(podcastLoader.getEpisodeItems(parentId));

		} else if (parentId.equals("__NEW_RADIOS__")) {

			// The highlighted radios are read straight from the mood catalog, whatever its load
			// state.
			mediaItems.addAll(webRadioLoader.getHighlightedWebRadios());
			result.sendResult(mediaItems);

		} else if (parentId.equals("__MOODS__")) {

			mediaItems.addAll(webRadioLoader.getMoodWebRadios());
			result.sendResult(mediaItems);

		} else if (parentId.equals("__FAVORITES__")) {

			if (favoritesLoader.getState() != LoadState.INITIALIZED)
				favoritesLoader.load(context, FavoritesListCallback.create(result));
			else
				result.sendResult(favoritesLoader.getItems());

		} else if (parentId.equals("__WALL__")) {

			if (wallLoader.getState() != LoadState.INITIALIZED) {

				result.detach();
				// WallListCallback sends the genre list once the genre catalog has loaded.
				wallLoader.load(context, WallListCallback.create(result));

			} else {
				result.sendResult(wallLoader.getItems());
			}

		} else if (parentId.startsWith("__WALL__/")) {

			// Genre sub-listings use ids prefixed with "__WALL__/", and the full id is passed to
			// the catalog.
			result.sendResult(wallLoader.getGenreItems(parentId));

		} else {
			// An unknown parent id gets an empty list, so the client still receives an answer.
			result.sendResult(mediaItems);
		}
	}

	/**
	 * Finishes a deferred root listing after the mood catalog loads. labels.first titles the moods
	 * entry and labels.second the new-radios entry. A null pair, or an empty label, leaves that
	 * entry out. The list and Result are the ones captured by RootPairCallback.
	 */
	void appendGenreItems(final ArrayList<MediaBrowserCompat.MediaItem> mediaItems,
	                      @NonNull final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result,
	                      Pair<String, String> labels) {
		if (BaseApplication.getAppInfos() != null && !TextUtils.isEmpty(BaseApplication.getAppInfos().getGenreSelectionLabel())) {
			mediaItems.add(new MediaBrowserCompat.MediaItem(
					new MediaDescriptionCompat.Builder()
							.setMediaId("__WALL__")
							.setTitle(BaseApplication.getAppInfos().getGenreSelectionLabel())
							.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
		} else {
			mediaItems.add(new MediaBrowserCompat.MediaItem(
					new MediaDescriptionCompat.Builder()
							.setMediaId("__WALL__")
							.setTitle(context.getString(R.string.action_wall))
							.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
		}

		if (labels != null) {
			if (!TextUtils.isEmpty(labels.first)) {
				mediaItems.add(new MediaBrowserCompat.MediaItem(
						new MediaDescriptionCompat.Builder()
								.setMediaId("__MOODS__")
								.setTitle(labels.first)
								.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
			}

			if (!TextUtils.isEmpty(labels.second)) {
				mediaItems.add(new MediaBrowserCompat.MediaItem(
						new MediaDescriptionCompat.Builder()
								.setMediaId("__NEW_RADIOS__")
								.setTitle(labels.second)
								.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
			}
		}

		if (BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasMixtapeMenu()) {
			mediaItems.add(new MediaBrowserCompat.MediaItem(
					new MediaDescriptionCompat.Builder()
							.setMediaId("__MIXTAPE__")
							.setTitle(context.getString(R.string.drawer_item_mixtapes))
							.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
		}

		if (BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasPodcastsMenu()) {
			mediaItems.add(new MediaBrowserCompat.MediaItem(
					new MediaDescriptionCompat.Builder()
							.setMediaId("__PODCAST__")
							.setTitle(context.getString(R.string.drawer_item_podcast))
							.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
		}

		result.sendResult(mediaItems);
	}

	/**
	 * Called by PodcastListCallback. It answers with the catalog's podcast items as they stand
	 * after loading.
	 */
	void sendPodcastResult(@NonNull MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result,
	                       ArrayList<MediaBrowserCompat.MediaItem> mediaItems) {
		result.sendResult(podcastLoader.getPodcastItems());
	}

	public MixtapeLoader getMixtapeLoader() {
		return mixtapeLoader;
	}

	public PodcastCatalog getPodcastLoader() {
		return podcastLoader;
	}

	public MoodCatalog getWebRadioLoader() {
		return webRadioLoader;
	}

	public FavoritesLoader getFavoritesLoader() {
		return favoritesLoader;
	}

	public GenreCatalog getWallLoader() {
		return wallLoader;
	}

	public String getCurrentParentId() {
		return currentParentId;
	}

	/**
	 * Resolves a media id against the branch named by currentParentId and returns the model with
	 * its metadata, or null on no match or on a root or unknown parent. Mixtape and episode ids
	 * are the decimal string of the object's hashCode. Radio ids are integer keys into the global
	 * web-radio map.
	 */
	public Pair<Media, MediaMetadataCompat> findItem(String mediaId) {
		if (!TextUtils.isEmpty(currentParentId)) {
			if (currentParentId.equals("__MIXTAPE__")) {
				for (Mixtape mixtape : mixtapeLoader.getMixtapes()) {
					if (mediaId.equals(String.valueOf(mixtape.hashCode()))) {
						return Pair.create((Media) mixtape, MediaItemMapper.toMetadata(mixtape));
					}
				}
			} else if (currentParentId.startsWith("__PODCAST__")) {
				for (Podcast podcast : podcastLoader.getPodcasts()) {
					for (PodcastEpisode episode : podcast.getEpisodes()) {
						if (mediaId.equals(String.valueOf(episode.hashCode()))) {
							return Pair.create((Media) episode, MediaItemMapper.toMetadata(episode));
						}
					}
				}
			} else if (currentParentId.equals("__MOODS__")) {
				// The digits-only check keeps non-numeric ids, such as hashCode strings with a
				// minus sign, away from Integer.valueOf.
				if (TextUtils.isDigitsOnly(mediaId)) {
					int webRadioId = Integer.valueOf(mediaId);
					if (BaseApplication.getWebRadios().containsKey(webRadioId)) {
						WebRadios webRadio = BaseApplication.getWebRadios().get(webRadioId);
						return Pair.create((Media) webRadio, MediaItemMapper.toMetadata(webRadio));
					}
				}
			} else if (currentParentId.equals("__NEW_RADIOS__")) {
				if (TextUtils.isDigitsOnly(mediaId)) {
					int webRadioId = Integer.valueOf(mediaId);
					if (BaseApplication.getWebRadios().containsKey(webRadioId)) {
						WebRadios webRadio = BaseApplication.getWebRadios().get(webRadioId);
						return Pair.create((Media) webRadio, MediaItemMapper.toMetadata(webRadio));
					}
				}
			} else if (currentParentId.equals("__FAVORITES__")) {
				if (TextUtils.isDigitsOnly(mediaId)) {
					int webRadioId = Integer.valueOf(mediaId);
					if (BaseApplication.getWebRadios().containsKey(webRadioId)) {
						WebRadios webRadio = BaseApplication.getWebRadios().get(webRadioId);
						return Pair.create((Media) webRadio, MediaItemMapper.toMetadata(webRadio));
					}
				}
			} else if (currentParentId.startsWith("__WALL__")) {
				if (TextUtils.isDigitsOnly(mediaId)) {
					int webRadioId = Integer.valueOf(mediaId);
					if (BaseApplication.getWebRadios().containsKey(webRadioId)) {
						WebRadios webRadio = BaseApplication.getWebRadios().get(webRadioId);
						return Pair.create((Media) webRadio, MediaItemMapper.toMetadata(webRadio));
					}
				}
			}
		}
		return null;
	}

	/**
	 * Picks a radio for a spoken or typed name. It returns the first radio whose name contains the
	 * query, then one matching any single word of it. With no match it returns the first premium
	 * radio, or null if none exists. An empty or null name returns the first premium radio as soon
	 * as it is reached.
	 */
	public WebRadios findRadioByName(String name) {
		WebRadios firstPremiumRadio = null;

		ArrayList<WebRadios> webRadios = BaseApplication.getWebRadiosList();
		if (webRadios != null && !webRadios.isEmpty()) {
			for (WebRadios webRadio : webRadios) {

				// Only the first premium radio in list order is remembered as the fallback.
				if (firstPremiumRadio == null && webRadio.isPremium()) {
					if (TextUtils.isEmpty(name)) {
						return webRadio;
					}

					firstPremiumRadio = webRadio;
				}

				if (!TextUtils.isEmpty(webRadio.getName()) && !TextUtils.isEmpty(name)) {
					if (webRadio.getName().contains(name)) {
						return webRadio;
					}

					// The stripped name replaces name, so every later radio is compared with the
					// shortened query, including in the full-name check above.
					name = name.replace("NRJ", "").trim();
					name = name.replace("nrj", "").trim();
					// Example: the query "Rock Hits" splits into "Rock" and "Hits", so a radio
					// named "Classic rock" matches on "rock", ignoring case.
					String[] splittedName = name.split("\\s+");

					if (splittedName.length != 0) {
						// Any single word of the name matching is enough
						for (String splitString : splittedName) {
							// The isEmpty check skips the empty token that split returns when the
							// stripped name is empty.
							if (!TextUtils.isEmpty(splitString) && webRadio.getName().toLowerCase().contains(splitString.toLowerCase())) {
								return webRadio;
							}
						}
					}
				}
			}
		}

		return firstPremiumRadio;
	}
}
