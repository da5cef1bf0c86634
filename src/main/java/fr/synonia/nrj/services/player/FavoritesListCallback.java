/*
 * Adapts the favorites loader's completion to the media browser Result, sending whatever item list
 * the loader reports, unchanged, to the client that asked for the favorites listing.
 */
package fr.synonia.nrj.services.player;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;

import fr.synonia.nrj.services.player.media.FavoritesLoader;

import java.util.ArrayList;
import java.util.List;

final class FavoritesListCallback implements FavoritesLoader.FavoritesLoadCallback {
	private final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result;

	private FavoritesListCallback(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
		this.result = result;
	}

	public static FavoritesLoader.FavoritesLoadCallback create(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
		return new FavoritesListCallback(result);
	}

	@Override
	public void onLoaded(ArrayList<MediaBrowserCompat.MediaItem> mediaItems) {
		result.sendResult(mediaItems);
	}
}
