/*
 * Finishes a root listing that had to wait for the mood catalog. It keeps the tree, the partly
 * built root list (already holding Favorites) and the detached Result. When the mood and highlight
 * labels arrive, it hands all three to appendGenreItems, which adds the remaining entries and
 * sends the list.
 */
package fr.synonia.nrj.services.player;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.util.Pair;

import fr.synonia.nrj.services.player.media.MoodCatalog;

import java.util.ArrayList;
import java.util.List;

final class RootPairCallback implements MoodCatalog.MoodLoadedListener {
	private final BrowserTree browser;
	private final ArrayList<MediaBrowserCompat.MediaItem> list;
	private final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result;

	private RootPairCallback(BrowserTree browser, ArrayList<MediaBrowserCompat.MediaItem> list, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
		this.browser = browser;
		this.list = list;
		this.result = result;
	}

	public static MoodCatalog.MoodLoadedListener create(BrowserTree browser,
	                                                    ArrayList<MediaBrowserCompat.MediaItem> list,
	                                                    MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
		return new RootPairCallback(browser, list, result);
	}

	@Override
	public void onLoaded(Pair<String, String> labels) {
		// labels may be null, and appendGenreItems then leaves out the moods and new-radios
		// entries.
		browser.appendGenreItems(list, result, labels);
	}
}
