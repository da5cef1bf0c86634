/*
 * Bridges the podcast catalog's load event back to BrowserTree. It keeps the tree and the detached
 * Result so that, once podcasts are loaded, sendPodcastResult can answer the pending podcast
 * listing request from the catalog.
 */
package fr.synonia.nrj.services.player;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;

import fr.synonia.nrj.services.player.media.PodcastCatalog;

import java.util.ArrayList;
import java.util.List;

final class PodcastListCallback implements PodcastCatalog.PodcastLoadedListener {
	private final BrowserTree browser;
	private final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result;

	private PodcastListCallback(BrowserTree browser, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
		this.browser = browser;
		this.result = result;
	}

	public static PodcastCatalog.PodcastLoadedListener create(BrowserTree browser, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
		return new PodcastListCallback(browser, result);
	}

	@Override
	public void onLoaded(ArrayList<MediaBrowserCompat.MediaItem> list) {
		// The loaded list is passed along, and BrowserTree answers from its podcast catalog.
		browser.sendPodcastResult(result, list);
	}
}
