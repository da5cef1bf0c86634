/*
 * Builds a suggestions screen as one RecyclerView: a title header, a row of new radios run by a
 * SuggestionController, a subtitle header, then rows holding a mood's web radios. The column count
 * is 3 by default, and 5 or 7 on tablets in portrait or landscape; it drives both getItemCount and
 * the index math in onBindViewHolder. Mood cells are inflated afresh on each bind and show the
 * radio logo, the current song cover, a favorite mark, and a playing overlay and equalizer read
 * from PlayerManager. Clicks reach the OnRadioClickListener through small handler objects, while
 * setMood and setNewRadioIds trigger no refresh, so their data shows only after a later notify.
 */
package fr.synonia.nrj.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Mood;
import fr.synonia.nrj.models.Playlist;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.holders.SuggestionHeaderViewHolder;
import fr.synonia.nrj.models.holders.SuggestionMoodsViewHolder;
import fr.synonia.nrj.models.holders.SuggestionNewRadiosViewHolder;
import fr.synonia.nrj.services.player.MetadatasService;
import fr.synonia.nrj.ui.alarm.SuggestionController;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.DrawableUtils;
import fr.synonia.nrj.helpers.PicassoHolder;

import java.util.ArrayList;

public class SuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    /**
     * Passed to every SuggestionController created for the new radios row.
     */
    private Fragment fragment;

    private String title, subtitle;
    /**
     * Handed to a new controller each time row 1 is bound.
     */
    private ArrayList<Integer> newRadioIds;

    /**
     * Its radio list holds keys passed to BaseApplication.getWebRadio; keys that resolve to null
     * are skipped.
     */
    private Mood mood;

    /**
     * Radios per mood row; it must stay the same between getItemCount and binding or rows and
     * indexes will disagree.
     */
    private int columns = 3;

    private OnRadioClickListener listener;

    public SuggestionsAdapter(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // With a null activity the adapter keeps 3 columns.
        if (activity != null && activity.getResources().getBoolean(R.bool.is_tablet)) {
            if (activity.getResources().getBoolean(R.bool.is_port)) {
                columns = 5;
            } else {
                columns = 7;
            }
        }
    }

    public void setMood(Mood mood) {
        this.mood = mood;
    }

    // Positions 0 and 2 are headers, 1 is the new radios row, the rest are mood rows.
    @Override
    public int getItemViewType(int position) {
        // The returned values 0, 1 and 2 match the cases in onCreateViewHolder.
        switch (position) {
            case 0:
            case 2: {
                return 0;
            }
            case 1: {
                return 1;
            }
            default: {
                return 2;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type outside 0 to 2 would leave this null.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_suggestions_header, parent, false);
                viewHolder = new SuggestionHeaderViewHolder(view);
                break;
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_suggestions_new_radios, parent, false);
                viewHolder = new SuggestionNewRadiosViewHolder(view);
                break;
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_suggestions_moods, parent, false);
                viewHolder = new SuggestionMoodsViewHolder(view);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SuggestionHeaderViewHolder) {

            SuggestionHeaderViewHolder headerViewHolder = (SuggestionHeaderViewHolder) holder;
            TextView text = headerViewHolder.suggestionsHeaderTitleTextView;
            // title and subtitle may still be null if their setters haven't run.
            if (text != null) {
                if (position == 0) {
                    text.setText(title);
                } else if (position == 2) {
                    text.setText(subtitle);
                }
            }
        } else if (holder instanceof SuggestionNewRadiosViewHolder) {

            SuggestionNewRadiosViewHolder newRadiosViewHolder = (SuggestionNewRadiosViewHolder) holder;
            // A new controller is made on each bind; onViewRecycled releases it and clears it from
            // the holder.
            SuggestionController controller = new SuggestionController(fragment, holder.itemView);
            controller.setRadioIds(newRadioIds);
            newRadiosViewHolder.setController(controller);

        } else if (holder instanceof SuggestionMoodsViewHolder) {

            SuggestionMoodsViewHolder moodsViewHolder = (SuggestionMoodsViewHolder) holder;
            LinearLayout moodRowContainer = moodsViewHolder.moodRowContainer;
            // Recycled holders bring back the cells of an earlier row, so they are cleared before
            // new cells are added.
            moodRowContainer.removeAllViews();
            for (int i = 0; i < columns; i++) {
                if (mood != null && (mood == null || mood.getWebRadioses() != null)) {
                    // Row position 3 covers radios 0 to 2 with 3 columns, and position 4 covers
                    // radios 3 to 5.
                    int pos = ((position - 3) * columns) + i;
                    // The last row may be partial: with 8 radios and 3 columns, position 5 shows
                    // radios 6 and 7, then stops.
                    if (mood != null && mood.getWebRadioses().size() <= pos) {
                        break;
                    }
                    WebRadios webRadios = BaseApplication.getWebRadio(mood.getWebRadioses().get(pos));
                    // An unknown radio adds no cell, so the row just has fewer cells.
                    if (webRadios != null) {
                        RelativeLayout cell = (RelativeLayout) LayoutInflater.from(moodRowContainer.getContext()).inflate(R.layout.inc_suggestion_mood, moodRowContainer, false);

                        ImageView moodImageView = (ImageView) cell.findViewById(R.id.moodImageView);
                        ImageView moodRadioImageView = (ImageView) cell.findViewById(R.id.moodRadioImageView);
                        ImageView moodFavoriteImageView = (ImageView) cell.findViewById(R.id.moodFavoriteImageView);
                        ImageView moodEqualizerImageView = (ImageView) cell.findViewById(R.id.moodEqualizerImageView);
                        View moodOverlay = cell.findViewById(R.id.moodOverlay);

                        // Each cell gets its own animation so it can start or stop independently.
                        AnimationDrawable equalizerAnimation = DrawableUtils.createEqualizerAnimation();
                        moodEqualizerImageView.setImageDrawable(equalizerAnimation);

                        Media media = PlayerManager.getInstance().getMedia();
                        // The overlay marks the radio that is the player's current media in any
                        // state; the equalizer below also needs state 3.
                        if (media instanceof WebRadios && ((WebRadios) media).getRadioId() == webRadios.getRadioId()) {
                            moodOverlay.setVisibility(View.VISIBLE);
                        } else {
                            moodOverlay.setVisibility(View.GONE);
                        }

                        if (media instanceof WebRadios && ((WebRadios) media).getRadioId() == webRadios.getRadioId() && PlayerManager.getInstance().getState() == 3) {
                            // A radio color of -1 falls back to the app's primary color.
                            if (((WebRadios) media).getColor() != -1) {
                                equalizerAnimation.setColorFilter(((WebRadios) media).getColor(), PorterDuff.Mode.SRC_ATOP);
                            } else {
                                equalizerAnimation.setColorFilter(BaseApplication.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
                            }
                            equalizerAnimation.start();
                            moodEqualizerImageView.setVisibility(View.VISIBLE);
                        } else {
                            equalizerAnimation.stop();
                            moodEqualizerImageView.setVisibility(View.INVISIBLE);
                        }

                        boolean isFavorite = AppSettings.getInstance(BaseApplication.getAppContext()).isFavorite(webRadios);
                        if (isFavorite) {
                            moodFavoriteImageView.setVisibility(View.VISIBLE);
                        } else {
                            moodFavoriteImageView.setVisibility(View.GONE);
                        }

                        PicassoHolder.getPicasso(BaseApplication.getAppContext()).load(BaseApplication.buildRadioPicUrl(webRadios.getLogo())).into(moodRadioImageView);

                        Playlist playlist = MetadatasService.getPlaylist(webRadios.getRadioId());
                        // The cover loads only when the radio's playlist has current metadata with
                        // a non-empty cover path.
                        if (playlist != null && playlist.getCurrentMetadata() != null && playlist.getCurrentMetadata().getCoverImage().length() > 0) {
                            String coverImageUrl = BaseApplication.buildSongPicUrl(playlist.getCurrentMetadata().getCoverImage());
                            PicassoHolder.getPicasso(BaseApplication.getAppContext())
                                    .load(coverImageUrl)
                                    .resizeDimen(R.dimen.suggestion_mood_imageview_size, R.dimen.suggestion_mood_imageview_size)
                                    .into(moodImageView);
                        }

                        moodRowContainer.addView(cell);
                        // Handlers are attached only if a listener was set before this bind; rows
                        // already bound keep no handlers.
                        if (listener != null) {
                            cell.setOnClickListener(RadioClickListener.create(this, webRadios));
                            cell.setOnLongClickListener(RadioLongClickListener.create(this, webRadios));
                        }
                    }
                }
            }
        }
    }

    void onRadioClick(WebRadios webRadios, View view) {
        // Listener arguments are ordered view first, then radio.
        listener.onRadioClick(view, webRadios);
    }

    boolean onRadioLongClick(WebRadios webRadios, View view) {
        listener.onRadioLongClick(view, webRadios);
        // Returns true so the long press is consumed.
        return true;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Releases the controller created in onBindViewHolder and clears it so the recycled holder
        // doesn't keep it.
        if (holder instanceof SuggestionNewRadiosViewHolder) {
            ((SuggestionNewRadiosViewHolder) holder).getController().release();
            ((SuggestionNewRadiosViewHolder) holder).setController(null);
        }
    }

    // Three fixed rows followed by the mood rows.
    @Override
    public int getItemCount() {
        int itemsCount = 0;
        if (mood != null && mood.getWebRadioses() != null && mood.getWebRadioses().size() > 0) {
            // For example, 10 radios in 3 columns give ceil(3.33) = 4 mood rows and 7 items; a
            // null or empty mood gives only the 3 fixed rows.
            itemsCount = Math.max(1, (int) Math.ceil(Float.valueOf(Float.valueOf(mood.getWebRadioses().size()) / Float.valueOf(columns))));
        }

        return 3 + itemsCount;
    }

    public void setNewRadioIds(ArrayList<Integer> newRadioIds) {
        this.newRadioIds = newRadioIds;
    }

    public void setTitle(String title) {
        this.title = title;
        // Only the header at position 0 is refreshed; setSubtitle likewise refreshes position 2.
        notifyItemChanged(0);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        notifyItemChanged(2);
    }

    public void setListener(final OnRadioClickListener listener) {
        this.listener = listener;
    }

    public interface OnRadioClickListener {
        void onRadioClick(View view, WebRadios webRadios);

        void onRadioLongClick(View view, WebRadios webRadios);
    }
}
