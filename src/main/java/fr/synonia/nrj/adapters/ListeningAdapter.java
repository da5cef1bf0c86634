/*
 * Feeds the now-playing list: row 0 is a highlight card for the media that PlayerManager is
 * playing, and other rows are plain track rows. The card depends on the media type. A web radio
 * gets a logo, a next button, a favorite indicator and a popup menu; podcast episodes and mixtapes
 * get a seek bar fed by one progress listener that registers with PlayerManager on first use. The
 * popup adds a favorite directly, or removes one after a confirmation dialog, through
 * FavoriteListener. The userSeeking flag is shared between the seek bar callbacks and the progress
 * updates, so ticks do not move the thumb while the user drags.
 */
package fr.synonia.nrj.adapters;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.PicassoHolder;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.MediaItem;
import fr.synonia.nrj.models.Metadata;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.MixtapeSong;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.holders.ListeningHighlightViewHolder;
import fr.synonia.nrj.models.holders.ListeningViewHolder;
import fr.synonia.nrj.player.PlayerManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ListeningAdapter extends BaseAdapter {

    /**
     * Only position 0 gets this type; getItemViewType returns 2 for every other row.
     */
    private static final int VIEW_TYPE_HIGHLIGHT = 1;

    /**
     * Taken from the constructor as given; a null list counts as zero rows.
     */
    private ArrayList<MediaItem> items = new ArrayList<>();

    /**
     * Last mixtape song written into the card; updateProgress compares against it so the text
     * changes only when the song does.
     */
    private MixtapeSong currentSong;

    /**
     * True from touch start to touch stop on the seek bar.
     */
    private boolean userSeeking = false;

    private FavoriteListener favoriteListener;

    /**
     * Holder of the highlight card bound most recently; the shared progress listener always writes
     * to this one.
     */
    private ListeningHighlightViewHolder highlightHolder;

    /**
     * Created and registered with PlayerManager at most once per adapter, in listenToProgress.
     */
    private PlayerManager.ProgressListener progressListener;

    public ListeningAdapter(ArrayList<MediaItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;

        switch (getItemViewType(position)) {
            case VIEW_TYPE_HIGHLIGHT:
                rowView = getHighlightView(position, convertView, parent);
                break;
            default:
                rowView = getListeningView(position, convertView, parent);
                break;
        }

        return rowView;
    }

    private View getListeningView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ListeningViewHolder holder;

        // A recycled view is reused only when its tag is a ListeningViewHolder, because the
        // highlight row shares the same recycling path with a different holder type.
        if (rowView == null) {
            rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_listening, parent, false);
            holder = new ListeningViewHolder(rowView);
            rowView.setTag(holder);

        } else if (!(rowView.getTag() instanceof ListeningViewHolder)) {
            rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_listening, parent, false);
            holder = new ListeningViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ListeningViewHolder) rowView.getTag();
        }

        MediaItem item = (MediaItem) getItem(position);

        // The image view is hidden when there is no URL, so a recycled row does not keep showing
        // earlier artwork.
        if (item.getAlbumImageUrl() != null && item.getAlbumImageUrl().length() > 0) {

            holder.radioImageView.setVisibility(View.VISIBLE);

            PicassoHolder.getPicasso(BaseApplication.getAppContext())
                    .load(item.getAlbumImageUrl())
                    .fit()
                    .centerInside()
                    .into(holder.radioImageView);
        } else {
            holder.radioImageView.setVisibility(View.GONE);
        }

        if (item.getArtist() != null) {
            holder.artistTextView.setText(item.getArtist());
        } else {
            holder.artistTextView.setText("");
        }
        holder.titleTextView.setText(item.getTitle());


        // Position 1 is the first plain row after the highlight card, so only it shows
        // nextTextView.
        if (position == 1) {
            holder.nextTextView.setVisibility(View.VISIBLE);
        } else {
            holder.nextTextView.setVisibility(View.GONE);
        }

        Media media = PlayerManager.getInstance().getMedia();

        // A web radio tints the overlay with its own color, falling back to the app primary color
        // when the color is -1; any other media uses the podcast_color resource.
        if (media instanceof WebRadios) {

            if (((WebRadios) media).getColor() != -1) {
                holder.overlay.setBackgroundColor(((WebRadios) media).getColor());
            } else {
                holder.overlay.setBackgroundColor(BaseApplication.getPrimaryColor());
            }
        } else {
            holder.overlay.setBackgroundColor(ContextCompat.getColor(rowView.getContext(), R.color.podcast_color));
        }

        return rowView;
    }

    private View getHighlightView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final ListeningHighlightViewHolder holder;

        if (rowView == null) {
            rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_listening_highlight, parent, false);
            holder = new ListeningHighlightViewHolder(rowView);
            rowView.setTag(holder);

        } else if (!(rowView.getTag() instanceof ListeningHighlightViewHolder)) {
            rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_listening_highlight, parent, false);
            holder = new ListeningHighlightViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ListeningHighlightViewHolder) rowView.getTag();
        }

        final Media media = PlayerManager.getInstance().getMedia();
        MediaItem item = (MediaItem) getItem(position);

        final ImageButton menuButton = holder.menuButton;

        final View mView = rowView;

        if (media instanceof WebRadios) {

            // The next button and its listener are set or cleared on every bind, because the
            // holder is reused for other media.
            if (((WebRadios) media).hasNext()) {
                holder.nextImageView.setVisibility(View.VISIBLE);
                holder.nextImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Metadata metadata = PlayerManager.getInstance().getCurrentMetadata();

                        // Reports the click with the current title, or "unknown" when there is no
                        // metadata, before skipping to the next URL.
                        AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelWall).setClickName(R.string.NRJClickActionNextSong)
                                .setChapter(((WebRadios)media).getName()).sendClick(metadata != null ? metadata.getTitle() : "unknown");

                        PlayerManager.getInstance().nextUrl();
                    }
                });

            } else {
                holder.nextImageView.setVisibility(View.GONE);
                holder.nextImageView.setOnClickListener(null);
            }
            // Radios have no seek toolbar.
            holder.seekToolbarLayout.setVisibility(View.GONE);

            // The menu button is shown only for non-premium radios; its listener is set either
            // way, and showPopupMenu checks the premium flag again.
            if (!((WebRadios) media).isPremium()) {
                menuButton.setVisibility(View.VISIBLE);
            } else {
                menuButton.setVisibility(View.GONE);
            }

            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(menuButton, mView, v);
                }
            });
        } else {
            // Non-radio media hide all radio-only controls, including any listener left from an
            // earlier bind.
            menuButton.setVisibility(View.GONE);
            holder.nextImageView.setVisibility(View.GONE);
            holder.nextImageView.setOnClickListener(null);
            holder.favoriteButton.setVisibility(View.GONE);
        }

        // Set before the type branches; the mixtape branch may overwrite it with the current song
        // title.
        holder.titleTextView.setText(item.getTitle());

        if (media instanceof WebRadios) {
            WebRadios webRadio = (WebRadios) PlayerManager.getInstance().getMedia();

            // The HD logo is used only when the player is in HD and that logo string is non-empty.
            String pic = PlayerManager.getInstance().isHD() && webRadio.getLogoHD().length() > 0 ? webRadio.getLogoHD() : webRadio.getLogo();
            pic = BaseApplication.buildRadioPicUrl(pic);
            PicassoHolder.getPicasso(BaseApplication.getAppContext())
                    .load(pic)
                    .noPlaceholder()
                    .into(holder.radioImageView);

            holder.artistTextView.setText(item.getArtist());

            final ImageButton favoriteButton = holder.favoriteButton;

            // The favorite button acts only as an indicator here: visible when the radio is a
            // favorite.
            if (AppSettings.getInstance(rowView.getContext()).isFavorite(webRadio)) {
                favoriteButton.setVisibility(View.VISIBLE);
            } else {
                favoriteButton.setVisibility(View.GONE);
            }

        } else if (media instanceof PodcastEpisode) {
            // For podcasts the artist line shows the podcast title, and a fixed podcast logo is
            // used.
            holder.artistTextView.setText(item.getPodcast().getTitle());
            holder.radioImageView.setImageResource(R.drawable.ic_logo_podcast);

            holder.seekToolbarLayout.setVisibility(View.VISIBLE);

            // Points the shared progress listener at this holder, and registers the listener on
            // first use.
            listenToProgress(holder);

            // Dragging sets userSeeking so ticks leave the thumb alone. On release the player
            // seeks to the bar's progress, which is in the same units as the duration set as the
            // bar's max.
            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    userSeeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    userSeeking = false;
                    PlayerManager.getInstance().seekTo(seekBar.getProgress());
                }
            });
        } else if (media instanceof Mixtape) {
            // The mixtape's logo comes from its radio; the image is left untouched if the radio id
            // is unknown.
            WebRadios webRadio = BaseApplication.getWebRadio(((Mixtape) media).getRadioId());

            if (webRadio != null) {
                String pic = BaseApplication.buildRadioPicUrl(webRadio.getLogo());
                PicassoHolder.getPicasso(BaseApplication.getAppContext())
                        .load(pic)
                        .into(holder.radioImageView);
            }

            holder.seekToolbarLayout.setVisibility(View.VISIBLE);

            listenToProgress(holder);

            // Shows the song at time 0 until progress ticks replace it; currentSong changes only
            // when a song is found.
            final MixtapeSong song = ((Mixtape) media).getCurrentSong(0);
            if (song != null) {
                currentSong = song;
                holder.artistTextView.setText(song.getArtist());
                holder.titleTextView.setText(song.getTitle());
            }

            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    userSeeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    userSeeking = false;
                    PlayerManager.getInstance().seekTo(seekBar.getProgress());
                }
            });
        }

        return rowView;
    }

    /**
     * Reads the playing media as a WebRadios and, for non-premium radios, shows either "add" or
     * "remove" favorite depending on the current state. The list is refreshed right after the
     * popup opens.
     */
    void showPopupMenu(final ImageButton menuButton, final View rowView, View v) {
        final WebRadios webRadio = (WebRadios) PlayerManager.getInstance().getMedia();

        if (!webRadio.isPremium()) {
            PopupMenu popup = new PopupMenu(menuButton.getContext(), menuButton);

            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.popup_menu, popup.getMenu());

            if (AppSettings.getInstance(rowView.getContext()).isFavorite(webRadio)) {
                popup.getMenu().findItem(R.id.popupMenuRemoveFavorite).setVisible(true);
                popup.getMenu().findItem(R.id.popupMenuAddFavorite).setVisible(false);
            } else {
                popup.getMenu().findItem(R.id.popupMenuAddFavorite).setVisible(true);
                popup.getMenu().findItem(R.id.popupMenuRemoveFavorite).setVisible(false);
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return onPopupItemSelected(rowView, webRadio, menuItem);
                }
            });
            popup.show();

            notifyDataSetChanged();
        }
    }

    /**
     * Add reports analytics and calls the listener at once; remove first opens a confirmation
     * dialog. Any exception from showing that dialog is caught and ignored. Every item, handled or
     * not, returns true.
     */
    boolean onPopupItemSelected(View v, final WebRadios webRadio, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.popupMenuAddFavorite: {
                AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelMiscLinks).setClickName(R.string.NRJClickChapterFavoriteAdd).setChapter("home").sendClick(webRadio.getName());

                if (favoriteListener != null) {
                    favoriteListener.onFavoriteChanged(webRadio);
                }

                break;
            }
            case R.id.popupMenuRemoveFavorite: {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(v.getContext());

                builder.title(R.string.confirm_remove_fav_title)
                        .content(v.getContext().getString(R.string.confirm_remove_fav, webRadio.getName()))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                onRemoveFavoriteConfirmed(webRadio, dialog, which);
                            }
                        });

                try {
                    builder.show();
                } catch (Exception ex) {

                }
                break;
            }
        }

        return true;
    }

    /**
     * Calls the same onFavoriteChanged as the add path with the same radio, so the listener must
     * work out from the radio's current state whether it is adding or removing.
     */
    @SuppressWarnings("all")
    void onRemoveFavoriteConfirmed(final WebRadios webRadio, MaterialDialog materialDialog, DialogAction dialogAction) {
        AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelMiscLinks).setClickName(R.string.NRJClickChapterFavoriteRemove).setChapter("home").sendClick(webRadio.getName());

        if (favoriteListener != null) {
            favoriteListener.onFavoriteChanged(webRadio);
        }
    }


    /**
     * Sets the bar max to the player duration and writes the remaining and elapsed times in
     * milliseconds, adding an hours field only when hours are non-zero. Example: duration
     * 3,725,000 and progress 125,000 give 3,600,000 remaining, so 1 h 0 min 0 s and "-01:00:00";
     * elapsed 125 s is 2 min 5 s, so "02:05".
     */
    @SuppressLint("DefaultLocale")
    void updateTimes(ListeningHighlightViewHolder holder, int progress) {
        int duration = PlayerManager.getInstance().getDuration();
        holder.seekBar.setMax(duration);

        int timeToEnd = duration - progress;

        // Remaining time
        long tSec = TimeUnit.MILLISECONDS.toSeconds(timeToEnd);
        long tMin = TimeUnit.MILLISECONDS.toMinutes(timeToEnd);
        long tHour = TimeUnit.MILLISECONDS.toHours(timeToEnd);

        long seconds = tSec - TimeUnit.MINUTES.toSeconds(tMin);
        long minutes = tMin - TimeUnit.HOURS.toMinutes(tHour);
        long hours = tHour;

        if (hours != 0) {
            holder.remainingTimeTextView.setText(String.format("-%02d:%02d:%02d", hours, minutes, seconds));
        } else {
            holder.remainingTimeTextView.setText(String.format("-%02d:%02d", minutes, seconds));
        }

        // Elapsed time
        tSec = TimeUnit.MILLISECONDS.toSeconds(progress);
        tMin = TimeUnit.MILLISECONDS.toMinutes(progress);
        tHour = TimeUnit.MILLISECONDS.toHours(progress);

        seconds = tSec - TimeUnit.MINUTES.toSeconds(tMin);
        minutes = tMin - TimeUnit.HOURS.toMinutes(tHour);
        hours = tHour;

        if (hours != 0) {
            holder.elapsedTimeTextView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        } else {
            holder.elapsedTimeTextView.setText(String.format("%02d:%02d", minutes, seconds));
        }

        // The thumb follows playback only while the user is not dragging.
        if (!userSeeking) {
            holder.seekBar.setProgress(progress);
        }
    }

    /**
     * Same time display as updateTimes; for mixtapes it also swaps the artist and title when the
     * song at the current position changes.
     */
    void updateProgress(ListeningHighlightViewHolder holder, int progress) {
        int duration = PlayerManager.getInstance().getDuration();
        holder.seekBar.setMax(duration);

        int timeToEnd = duration - progress;

        // Remaining time
        long tSec = TimeUnit.MILLISECONDS.toSeconds(timeToEnd);
        long tMin = TimeUnit.MILLISECONDS.toMinutes(timeToEnd);
        long tHour = TimeUnit.MILLISECONDS.toHours(timeToEnd);

        long seconds = tSec - TimeUnit.MINUTES.toSeconds(tMin);
        long minutes = tMin - TimeUnit.HOURS.toMinutes(tHour);
        long hours = tHour;

        if (hours != 0) {
            holder.remainingTimeTextView.setText(String.format("-%02d:%02d:%02d", hours, minutes, seconds));
        } else {
            holder.remainingTimeTextView.setText(String.format("-%02d:%02d", minutes, seconds));
        }

        // Elapsed time
        tSec = TimeUnit.MILLISECONDS.toSeconds(progress);
        tMin = TimeUnit.MILLISECONDS.toMinutes(progress);
        tHour = TimeUnit.MILLISECONDS.toHours(progress);

        seconds = tSec - TimeUnit.MINUTES.toSeconds(tMin);
        minutes = tMin - TimeUnit.HOURS.toMinutes(tHour);
        hours = tHour;

        if (hours != 0) {
            holder.elapsedTimeTextView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        } else {
            holder.elapsedTimeTextView.setText(String.format("%02d:%02d", minutes, seconds));
        }

        if (!userSeeking) {
            holder.seekBar.setProgress(progress);
        }

        // Update mixtape song
        Media media = PlayerManager.getInstance().getMedia();
        if (media instanceof Mixtape) {
            // progress is in milliseconds, and getCurrentSong takes seconds. Example: 95,500
            // becomes 95.
            MixtapeSong song = ((Mixtape) media).getCurrentSong(progress / 1000);

            // Text is rewritten only on a song change; a null song is recorded but leaves the old
            // text showing.
            if (currentSong == null || !currentSong.equals(song)) {
                currentSong = song;
                if (song != null) {
                    holder.artistTextView.setText(song.getArtist());
                    holder.titleTextView.setText(song.getTitle());
                }
            }
        }
    }

    /**
     * Receives the radio for both adding and removing a favorite.
     */
    public interface FavoriteListener {
        void onFavoriteChanged(WebRadios webRadio);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the highlight card; every other position gets type 2.
        return position == 0 ? VIEW_TYPE_HIGHLIGHT : 2;
    }

    public void setFavoriteListener(FavoriteListener favoriteListener) {
        this.favoriteListener = favoriteListener;
    }

    /**
     * Retargets updates to the given holder on every bind but registers only one listener. On each
     * tick it picks updateTimes for podcasts or updateProgress for mixtapes, and ticks for other
     * media change nothing.
     */
    private void listenToProgress(ListeningHighlightViewHolder holder) {
        highlightHolder = holder;
        if (progressListener == null) {
            progressListener = new PlayerManager.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    Media media = PlayerManager.getInstance().getMedia();
                    if (media instanceof PodcastEpisode) {
                        updateTimes(highlightHolder, progress);
                    } else if (media instanceof Mixtape) {
                        updateProgress(highlightHolder, progress);
                    }
                }
            };
            PlayerManager.getInstance().addProgressListener(progressListener);
        }
    }
}
