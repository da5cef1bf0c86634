/*
 * Completes a pending genre-wall listing. It holds the detached Result and sends the item list
 * reported by the genre catalog once its load finishes.
 */
package fr.synonia.nrj.services.player;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;

import fr.synonia.nrj.services.player.media.GenreCatalog;

import java.util.ArrayList;
import java.util.List;

final class WallListCallback implements GenreCatalog.GenreLoadedListener {
	private final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result;

	private WallListCallback(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
		this.result = result;
	}

	public static GenreCatalog.GenreLoadedListener create(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
		return new WallListCallback(result);
	}

	@Override
	public void onLoaded(ArrayList<MediaBrowserCompat.MediaItem> mediaItems) {
		result.sendResult(mediaItems);
	}
}
