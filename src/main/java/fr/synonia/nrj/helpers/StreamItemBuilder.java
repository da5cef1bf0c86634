/*
 * Builds the ordered list of playable stream items for a web radio and returns the one at a given
 * index. getPlayingItem is the entry point: it calls buildItems, which turns each available URL of
 * the radio into a PlayingItem through buildUrl and stores the list on the radio. When the index
 * is past the end of the list, it switches to the premium radio or stops the player.
 */
package fr.synonia.nrj.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.obleno.sdk.d_2;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.models.PlayingItem;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.player.PlayerManager;

import java.util.ArrayList;

/**
 * build items from web radio
 */
public class StreamItemBuilder {

	/**
	 * Returns an empty string for a null URL. Otherwise appends, each only when present, user_id
	 * from the stored uid, awparams from the segments string, listenerid from the advertising id,
	 * the station parameter from awparams, and lat/lon; a stream URL with only a uid u1 becomes
	 * url?user_id=u1 before the last step.
	 */
	private static String buildUrl(String stringUrl, String awparams) {
		String url = "";

		if (stringUrl != null) {
			Uri.Builder builder = Uri.parse(stringUrl).buildUpon();

			String segment = AppSettings.getInstance(BaseApplication.getAppContext()).getUid();
			if (!TextUtils.isEmpty(segment)) {
				builder.appendQueryParameter("user_id", segment);
			}

			String awparameters = AppSettings.getInstance(BaseApplication.getAppContext()).getSegmentsString();
			if (awparameters != null) {
				builder.appendQueryParameter("awparams", awparameters);
			}

			if (BaseApplication.advertisingId != null) {
				builder.appendQueryParameter("listenerid", BaseApplication.advertisingId);
			}

			if (awparams != null) {
				builder.appendQueryParameter("aw_0_1st.station", awparams);
			}

			// append latitude and longitude from geolocation
			if (BaseApplication.getLatitude() != -1 && BaseApplication.getLongitude() != -1) {
				builder.appendQueryParameter("lat", String.valueOf(BaseApplication.getLatitude()))
						.appendQueryParameter("lon", String.valueOf(BaseApplication.getLongitude()));
			}

			url = builder.build().toString();

			// convert into ads url
			url = d_2.a(url);
		}
		return url;
	}

	/**
	 * List order sets the fallback priority: next AAC/MP3 pairs from indAudio, then the geo HD,
	 * 64k AAC and 128k MP3 streams, then the plain ones in the same order. Returns null when
	 * indPlaying is past the end, though the list is still stored on the radio.
	 */
	private static ArrayList<PlayingItem> buildItems(WebRadios webRadio, Integer indAudio, int indPlaying) {

		ArrayList<PlayingItem> items = new ArrayList<>();

		ConnectivityManager connManager = (ConnectivityManager) BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		int networkType = NetworkUtils.getNetworkType(BaseApplication.getAppContext());

		// HD items are included only with high quality selected and either a connected Wi-Fi or a
		// network type of NetworkUtils.CELL.
		boolean hd = AppSettings.getInstance(BaseApplication.getAppContext()).getQuality() == AppSettings.QUALITY_HIGH
				&& (wifiInfo.isConnected() || networkType == NetworkUtils.CELL);

		boolean mp3LimitForOffline = false;
		if (("nostalgieliban").contains("nrjantille")) {
			mp3LimitForOffline = true;
		}

		if (indAudio != null) {
			// Interleaves AAC and MP3 by index: with indAudio 1, three AAC URLs and two MP3 URLs,
			// the list starts AAC1, MP3-1, AAC2. A null indAudio skips these next URLs.
			for (int i = indAudio; i < webRadio.getNextAACURLs().size(); i++) {

				PlayingItem aacItem = new PlayingItem();
				aacItem.setIsHD(false);
				aacItem.setUrl(buildUrl(webRadio.getNextAACURLs().get(i), webRadio.getAwparams()));
				aacItem.setMimeType("audio/aac");
				items.add(aacItem);

				if (i < webRadio.getNextMP3URLs().size()) {

					PlayingItem mp3Item = new PlayingItem();
					mp3Item.setIsHD(false);
					mp3Item.setUrl(buildUrl(webRadio.getNextMP3URLs().get(i), webRadio.getAwparams()));
					mp3Item.setMimeType("audio/mpeg");
					items.add(mp3Item);
				}
			}
		}

		// hd playback available
		if (hd && !TextUtils.isEmpty(webRadio.getGeoUrlHdAac())) {
			PlayingItem hdStreamItem = new PlayingItem();
			hdStreamItem.setIsHD(true);
			hdStreamItem.setUrl(buildUrl(webRadio.getGeoUrlHdAac(), webRadio.getAwparams()));
			hdStreamItem.setMimeType("audio/aac");
			items.add(hdStreamItem);
		}

		// 64k playback available
		if (!TextUtils.isEmpty(webRadio.getGeoUrl64kAac())) {
			PlayingItem streamItem = new PlayingItem();
			streamItem.setUrl(buildUrl(webRadio.getGeoUrl64kAac(), webRadio.getAwparams()));
			streamItem.setMimeType("audio/aac");
			items.add(streamItem);
		}

		// 128k playback available
		if (!TextUtils.isEmpty(webRadio.getGeoUrl128kMp3())) {
			PlayingItem streamItem = new PlayingItem();
			streamItem.setUrl(buildUrl(webRadio.getGeoUrl128kMp3(), webRadio.getAwparams()));
			streamItem.setMimeType("audio/mpeg");
			items.add(streamItem);
		}

		// hd playback available
		if (hd && !TextUtils.isEmpty(webRadio.getUrlHdAac())) {
			PlayingItem hdStreamItem = new PlayingItem();
			hdStreamItem.setIsHD(true);
			hdStreamItem.setUrl(buildUrl(webRadio.getUrlHdAac(), webRadio.getAwparams()));
			hdStreamItem.setMimeType("audio/aac");
			items.add(hdStreamItem);
		}

		// 64k playback available
		if (!TextUtils.isEmpty(webRadio.getUrl64kAac())) {
			PlayingItem streamItem = new PlayingItem();
			streamItem.setUrl(buildUrl(webRadio.getUrl64kAac(), webRadio.getAwparams()));
			if (mp3LimitForOffline && webRadio.isPremium()) {
				streamItem.setMimeType("audio/mpeg");
			} else {
				streamItem.setMimeType("audio/aac");
			}
			items.add(streamItem);
		}

		// 128k playback available
		if (!TextUtils.isEmpty(webRadio.getUrl128kMp3())) {
			PlayingItem streamItem = new PlayingItem();
			streamItem.setUrl(buildUrl(webRadio.getUrl128kMp3(), webRadio.getAwparams()));
			if (mp3LimitForOffline && webRadio.isPremium()) {
				streamItem.setMimeType("audio/aac");
			} else {
				streamItem.setMimeType("audio/mpeg");
			}
			items.add(streamItem);
		}

		// keep the built items on the radio
		webRadio.setUrls(items);

		return indPlaying >= items.size() ? null : items;
	}

	/**
	 * Returns the item at indPlaying, or null. Index 0 is built even without network; a later
	 * index with no network stops the player unless its state is 1, and returns null.
	 */
	public static PlayingItem getPlayingItem(final WebRadios webRadio, Integer indAudio, int indPlaying) {

		PlayingItem item = null;

		if ((indPlaying != 0 && !NetworkUtils.isNetworkAvailable())) {
			if (PlayerManager.getInstance().getState() != 1) {
				PlayerManager.getInstance().stopPlayer();
			}
		} else {

			ArrayList<PlayingItem> urls = buildItems(webRadio, indAudio, indPlaying);

			// When the index is past the end and a premium radio exists, a non-premium radio hands
			// over to it and a premium one stops. Without a premium radio, null is returned and
			// the player is left as it is.
			if (urls == null && BaseApplication.getPremiumRadio() != null) {
				if (!webRadio.isPremium()) {
					PlayerManager.getInstance().play(BaseApplication.getPremiumRadio());
				} else {
					PlayerManager.getInstance().stopPlayer();
				}

			} else {
				// store if not already present
				if (webRadio.getUrls() == null) {
					webRadio.setUrls(urls);
				}

				if (urls != null) {
					item = urls.get(indPlaying);
				}

			}
		}
		return item;
	}
}
