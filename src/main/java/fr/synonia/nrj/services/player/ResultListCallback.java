/*
 * Completes a pending mixtape listing. It holds the detached Result and sends the item list that
 * the mixtape loader reports when its load ends.
 */
package fr.synonia.nrj.services.player;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;

import fr.synonia.nrj.services.player.media.MixtapeLoader;

import java.util.ArrayList;
import java.util.List;

final class ResultListCallback implements MixtapeLoader.MixtapeLoadCallback {
	private final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result;

	private ResultListCallback(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
		this.result = result;
	}

	public static MixtapeLoader.MixtapeLoadCallback create(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
		return new ResultListCallback(result);
	}

	@Override
	public void onLoaded(ArrayList<MediaBrowserCompat.MediaItem> mediaItems) {
		result.sendResult(mediaItems);
	}
}
