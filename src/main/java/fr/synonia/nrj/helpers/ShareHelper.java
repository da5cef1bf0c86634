/*
 * Shares the current song, a podcast episode or a mixtape through the Android share chooser,
 * sending an analytics click first and recording a share event through ScreenTracker. Each share
 * builds ACTION_SEND intents from the application context. When a picture is available it is
 * loaded asynchronously with Picasso, written as a PNG into the cache "sharing" folder and exposed
 * through FileProvider before the chooser opens, and a failed picture load falls back to plain
 * text. shareRadio builds one intent per resolved target and relies on startChooser to open a
 * single chooser once every target has an intent. PENDING_TARGETS is shared by all loads and holds
 * each Target from keep until its callback removes it.
 */
package fr.synonia.nrj.helpers;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.pswgroup.nostalgie.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.models.Metadata;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.WebRadios;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShareHelper {
	/**
	 * Result of one image load as used by loadRadioLogo: one of the two methods is called per
	 * load, with the bitmap on success.
	 */
	public interface BitmapCallback {
		void onBitmapLoaded(Bitmap bitmap);

		void onBitmapFailed();
	}

	/**
	 * Offers every app that accepts text or images. Targets whose package contains the instagram
	 * name, and apps that accept only images, get the cover image after an async load when there
	 * is a cover, and all others get the text at once.
	 */
	public static void shareRadio(final WebRadios radio, final Metadata metadata) {

		// A null metadata returns before the analytics click is sent, so nothing is shared or
		// tracked.
		if (metadata == null) return;

		AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelMiscLinks).setChapter(R.string.NRJClickChapterPlayer).sendClick(BaseApplication.getAppContext().getString(R.string.NRJClickActionShare));

        // text stays null when encoding throws, and the isEmpty check below then ends the share.
        // The format string gets seven arguments in this order; artist, title and radio name are
        // lowercased after URL encoding, while the cover value keeps its case.
        String text = null;
        try {
            text = String.format(BaseApplication.getAppContext().getString(R.string.facebook_object_hit),
                            BaseApplication.getAppContext().getResources().getString(R.string.country),
                            BaseApplication.getAppContext().getResources().getInteger(R.integer.brand),
                            URLEncoder.encode(metadata.getArtistName(), "UTF-8").toLowerCase(),
                            URLEncoder.encode(metadata.getTitle(), "UTF-8").toLowerCase(),
                            radio.getRadioId(),
                            URLEncoder.encode(radio.getName(), "UTF-8").toLowerCase(),
                            URLEncoder.encode(metadata.getCoverImage() != null ? metadata.getCoverImage() : "", "UTF-8"));
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

		if (TextUtils.isEmpty(text)) return;


		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		// NEW_TASK is needed on the intents here because activities are started from the
		// application context, not from an activity.
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendIntent.setType("text/plain");

		// image intent, used to find apps that accept images
		Intent instagramIntent = new Intent();
		instagramIntent.setAction(Intent.ACTION_SEND);
		instagramIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		instagramIntent.setType("image/*");

		final List<Intent> sharingIntents = new ArrayList<>();

		final ArrayList<ResolveInfo> resInfos = new ArrayList<>();
		// resInfos starts with every activity that handles text, in package manager order, and
		// later gets the image-only additions; its size is the number of intents startChooser
		// waits for.
		final List<ResolveInfo> textResInfos = BaseApplication.getAppContext().getPackageManager().queryIntentActivities(sendIntent, 0);
		resInfos.addAll(textResInfos);

		final List<ResolveInfo> imageResInfos = BaseApplication.getAppContext().getPackageManager().queryIntentActivities(instagramIntent, 0);

		// add resInfos for image that are not present from text list (other
		// package names)
		final HashMap<String, ResolveInfo> map = new HashMap<>();
		for (final ResolveInfo res : textResInfos) {
			// Keyed by package, so a package with several text activities keeps only its last one
			// here; the map works as a membership test for text-capable packages.
			map.put(res.activityInfo.packageName, res);
		}

		for (final ResolveInfo res : imageResInfos) {

			// An image activity is added only when its package has no text activity, so a package
			// that handles both appears only through its text activities.
			if (!map.containsKey(res.activityInfo.packageName)) {
				resInfos.add(res);
			}
		}

		// Effectively final copy of text, which is reassigned inside the try and so cannot be
		// captured by the anonymous Target below.
		final String text1 = text;

		if (!resInfos.isEmpty()) {
			// startChooser runs after every added intent, but it opens only once the intent count
			// equals resInfos' size, so the chooser waits for the async image loads. A target that
			// adds no intent, such as one with a failed save, keeps the counts from matching.
			for (final ResolveInfo resolveInfo : resInfos) {

				final String packageName = resolveInfo.activityInfo.packageName;
	            Log.i("SHARE", "" + packageName);
				// The image path is taken for the package matched by the instagram string and for
				// image-only packages, and only when buildSongPicUrl gives a non-empty URL for the
				// cover; all other targets take the text branch below.
				if ((packageName.contains("com.instagram.android") || !map.containsKey(packageName)) && !TextUtils.isEmpty(BaseApplication.buildSongPicUrl(metadata.getCoverImage()))) {
					final String imageUrl = BaseApplication.buildSongPicUrl(metadata.getCoverImage());
					if (!TextUtils.isEmpty(imageUrl)) {

						// keep holds this Target strongly until one of its callbacks removes it.
						PicassoHolder.getPicasso(BaseApplication.getAppContext()).load(imageUrl).into(keep(new Target() {

							@Override
							public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
								PENDING_TARGETS.remove(this);
								// The radio logo loads only after the cover arrives; the cover
								// bitmap is captured for the nested callback.
								loadRadioLogo(radio, new BitmapCallback() {
									@Override
									public void onBitmapLoaded(Bitmap logoBitmap) {

										// The logo is drawn over the cover; saveImageWithOverlay
										// returns null when writing throws an IOException.
										final Uri uri = saveImageWithOverlay(bitmap, imageUrl, logoBitmap);
										if (uri != null) {
											Intent shareIntent = new Intent();
											shareIntent.setAction(Intent.ACTION_SEND);
											shareIntent.setType("image/*");
											shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
											final String packageName = resolveInfo.activityInfo.packageName;
											// Grants read access on the content URI to this one
											// package, in addition to the flag set on the intent.
											BaseApplication.getAppContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

											shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
											// Image intents are bound by package only, while text
											// intents also set the exact component of the resolved
											// activity.
											shareIntent.setPackage(resolveInfo.activityInfo.packageName);
											sharingIntents.add(shareIntent);

											startChooser(sharingIntents, resInfos);
										}
									}

									@Override
									public void onBitmapFailed() {
										// When the logo fails, the cover is saved without overlay
										// under the same file name.
										final Uri uri = saveImage(bitmap, imageUrl);

										if (uri != null) {
											Intent shareIntent = new Intent();
											shareIntent.setAction(Intent.ACTION_SEND);
											shareIntent.setType("image/*");
											shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
											final String packageName = resolveInfo.activityInfo.packageName;
											BaseApplication.getAppContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

											shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
											shareIntent.setPackage(resolveInfo.activityInfo.packageName);
											sharingIntents.add(shareIntent);

											startChooser(sharingIntents, resInfos);
										}
									}
								});
							}

							@Override
							public void onBitmapFailed(Drawable errorDrawable) {
								// On cover failure this target falls back to the text intent, so
								// it still adds one intent and the count can still match.
								PENDING_TARGETS.remove(this);

								Intent shareIntent = new Intent();
								shareIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
								shareIntent.setAction(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								shareIntent.putExtra(Intent.EXTRA_TEXT, text1);
								shareIntent.setPackage(resolveInfo.activityInfo.packageName);
								sharingIntents.add(shareIntent);

								startChooser(sharingIntents, resInfos);
							}

							@Override
							public void onPrepareLoad(Drawable placeHolderDrawable) {

							}
						}));
					}
				} else {
					// Text intents are added synchronously; when no target needs an image, the
					// last iteration here is the one whose startChooser call opens the chooser.
					Intent shareIntent = new Intent();
					shareIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					shareIntent.putExtra(Intent.EXTRA_TEXT, text);
					shareIntent.setPackage(resolveInfo.activityInfo.packageName);
					sharingIntents.add(shareIntent);

					startChooser(sharingIntents, resInfos);
				}
			}
		}

		// Tracking runs right after the loop, before any async image load has finished, and also
		// when no target resolved.
		ScreenTracker.getInstance().trackShare(metadata.getTitle(), metadata.getArtistName());
	}

	/**
	 * Loads the radio's logo through buildRadioPicUrl and reports to callback; the Target is held
	 * by keep until it completes.
	 */
	private static void loadRadioLogo(final WebRadios radio, final BitmapCallback callback) {
		PicassoHolder.getPicasso(BaseApplication.getAppContext()).load(BaseApplication.buildRadioPicUrl(radio.getLogo())).into(keep(new Target() {

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
				PENDING_TARGETS.remove(this);
				callback.onBitmapLoaded(bitmap);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				PENDING_TARGETS.remove(this);
				callback.onBitmapFailed();
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {

			}
		}));
	}

	/**
	 * Holds image targets until they complete, since the image loader keeps them only weakly.
	 */
	private static final Set<Target> PENDING_TARGETS = new HashSet<>();

	/**
	 * Adds the target to PENDING_TARGETS and returns it, so the call can wrap the Target passed to
	 * into(); each callback must remove it again or it stays referenced.
	 */
	private static Target keep(final Target target) {
		PENDING_TARGETS.add(target);
		return target;
	}

	private static void startChooser(List<Intent> intents, List<ResolveInfo> intentsResult) {
		if (!intents.isEmpty() && intents.size() == intentsResult.size()) {
			List<Intent> targets = new ArrayList<>();

			Iterator<Intent> iterator = intents.iterator();
			while (iterator.hasNext()) {
				Intent intent = iterator.next();
				// iterator.remove takes matches out of the caller's list itself, which in
				// shareRadio is sharingIntents.
				if (intent.getPackage() != null && (intent.getPackage().contains("instagram") || intent.getPackage().contains("facebook"))) {
					targets.add(intent);
					iterator.remove();
				}
			}

			targets.addAll(intents);
			Collections.reverse(targets);
			Intent chooser = Intent.createChooser(targets.remove(0), "Choose app to share");
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[]{}));
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			BaseApplication.getAppContext().startActivity(chooser);
		}
	}
	private static Uri saveImage(final Bitmap bitmap, final String imageUrl) {
		return saveImageWithOverlay(bitmap, imageUrl, null);
	}

	/**
	 * Writes a PNG into cacheDir/sharing, named after the last path segment of imageUrl, so images
	 * whose URLs end in the same segment overwrite each other. Returns the FileProvider content
	 * URI, or null when an IOException is thrown.
	 */
	private static Uri saveImageWithOverlay(final Bitmap bitmap, final String imageUrl, final Bitmap overlayBitmap) {
		Uri uri = null;
		try {

			Uri parsed = Uri.parse(imageUrl);
			File cachePath = new File(BaseApplication.getAppContext().getCacheDir(), "sharing");
			File file = new File(cachePath, parsed.getLastPathSegment());

			Log.d("SHARE", file.getAbsolutePath());

			// Creates the sharing folder on first use; when it already exists, mkdirs returns
			// false and the write goes on.
			file.getParentFile().mkdirs();

			// draw the overlay on top of the image when one is given
			final FileOutputStream stream = new FileOutputStream(file);
			Bitmap image = overlayBitmap != null ? overlayBitmap(bitmap, overlayBitmap) : bitmap;
			image.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();

			// FileProvider needs this authority to match a declared provider whose paths include
			// the cache sharing folder, or it throws IllegalArgumentException.
			uri = FileProvider.getUriForFile(BaseApplication.getAppContext(), "com.pswgroup.nostalgie.provider", file);
			Log.d("SHARE", uri.toString());

		} catch (final IOException e) {
			e.printStackTrace();
		}
		return uri;
	}

	/**
	 * Draws the overlay at the top-left. Its height is a quarter of the image height, and its
	 * width is that height times the integer aspect ratio, or divided by it for a tall logo. For an 800-high image and a 600×200
	 * logo, factor is 3 and the destination is 600×200. Truncation turns a 300×200 logo square
	 * (factor 1). A zero width or height divides by zero.
	 */
	public static Bitmap overlayBitmap(Bitmap bitmap, Bitmap overlay) {
		int widthLogo = overlay.getWidth();
		int heightLogo = overlay.getHeight();
		int factor = widthLogo >= heightLogo ? widthLogo / heightLogo : heightLogo / widthLogo;

		int width = bitmap.getHeight() / 4;
		int height = width;

		// Drawing goes onto a new bitmap of the same size and config, so the source bitmap is left
		// unchanged.
		Bitmap newImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas2 = new Canvas(newImage);
		canvas2.drawBitmap(bitmap, 0, 0, null);

		Rect dest = new Rect();
		dest.set(0, 0, widthLogo >= heightLogo ? width * factor : width / factor, height);

		RectF dstf = new RectF(dest);

		// A null source rectangle scales the whole logo into dstf.
		canvas2.drawBitmap(overlay, null, dstf, null);
		return newImage;
	}

	/**
	 * Shares one episode: the text holds the podcast title (empty without a podcast), the episode
	 * title and its URL. With a podcast picture the chooser opens only after the async load;
	 * otherwise it opens at once with text only.
	 */
	public static void sharePodcastEpisode(final PodcastEpisode episode) {

		AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelMiscLinks).setChapter(R.string.NRJClickChapterPlayer).sendClick(BaseApplication.getAppContext().getString(R.string.NRJClickActionShare));

		final Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, BaseApplication.getAppContext().getString(R.string.share_podcast_content, episode.getPodcast() != null ? episode.getPodcast().getTitle() : "", episode.getTitle(), episode.getUrl()));

		if (episode.getPodcast() != null && !TextUtils.isEmpty(episode.getPodcast().getPicture())) {
			PicassoHolder.getPicasso(BaseApplication.getAppContext()).load(episode.getPodcast().getPicture()).into(keep(new Target() {

				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
					PENDING_TARGETS.remove(this);

					// The same sendIntent keeps its text extra and gains the image stream, so the
					// chosen app receives both.
					Uri uri = saveImage(bitmap, episode.getPodcast().getPicture());

					// The chooser opens and the share is tracked only when the file was saved.
					if (uri != null) {

						sendIntent.setType("image/*");
						sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

						final Intent chooser = Intent.createChooser(sendIntent, BaseApplication.getAppContext().getResources().getText(R.string.share_title));
						chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						BaseApplication.getAppContext().startActivity(chooser);

						ScreenTracker.getInstance().trackShare(episode.getTitle(), "");
					}

				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
					PENDING_TARGETS.remove(this);

					// On load failure the type becomes text and the chooser opens with the text
					// alone.
					sendIntent.setType("text/plain");

					final Intent chooser = Intent.createChooser(sendIntent, BaseApplication.getAppContext().getResources().getText(R.string.share_title));
					chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					BaseApplication.getAppContext().startActivity(chooser);

					ScreenTracker.getInstance().trackShare(episode.getTitle(), "");
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {

				}
			}));
		} else {

			sendIntent.setType("text/plain");

			final Intent chooser = Intent.createChooser(sendIntent, BaseApplication.getAppContext().getResources().getText(R.string.share_title));
			chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplication.getAppContext().startActivity(chooser);

			ScreenTracker.getInstance().trackShare(episode.getTitle(), "");
		}
	}

	/**
	 * Same flow as sharePodcastEpisode, using the mixtape picture and the app name in the text.
	 */
	public static void shareMixtape(final Mixtape mixtape) {

		AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelMiscLinks).setChapter(R.string.NRJClickChapterPlayer).sendClick(BaseApplication.getAppContext().getString(R.string.NRJClickActionShare));

		final Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, BaseApplication.getAppContext().getString(R.string.share_mixtape_content, mixtape.getTitle(), BaseApplication.getAppContext().getString(R.string.app_name)));

		if (!TextUtils.isEmpty(mixtape.getPicture())) {
			PicassoHolder.getPicasso(BaseApplication.getAppContext()).load(mixtape.getPicture()).into(keep(new Target() {

				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
					PENDING_TARGETS.remove(this);

					// The picture URL's last path segment names the cached file, as with any image
					// saved here.
					Uri uri = saveImage(bitmap, mixtape.getPicture());

					// The chooser opens and the share is tracked only when the file was saved.
					if (uri != null) {

						sendIntent.setType("image/*");
						sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

						final Intent chooser = Intent.createChooser(sendIntent, BaseApplication.getAppContext().getResources().getText(R.string.share_title));
						chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						BaseApplication.getAppContext().startActivity(chooser);

						ScreenTracker.getInstance().trackShare(mixtape.getTitle(), "");
					}

				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
					PENDING_TARGETS.remove(this);

					sendIntent.setType("text/plain");

					final Intent chooser = Intent.createChooser(sendIntent, BaseApplication.getAppContext().getResources().getText(R.string.share_title));
					chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					BaseApplication.getAppContext().startActivity(chooser);

					ScreenTracker.getInstance().trackShare(mixtape.getTitle(), "");
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {

				}
			}));
		} else {

			sendIntent.setType("text/plain");

			final Intent chooser = Intent.createChooser(sendIntent, BaseApplication.getAppContext().getResources().getText(R.string.share_title));
			chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplication.getAppContext().startActivity(chooser);

			ScreenTracker.getInstance().trackShare(mixtape.getTitle(), "");
		}
	}
}
