/*
 * Binds saved mixtapes into RecyclerView rows with title, duration, picture, date, radio name and
 * a play control. Lists passed to addItems are added in reverse order. Taps and long presses go to
 * MixtapeSavedListener, which must be set before binding for rows to react. A row whose mixtape is
 * the player's current media, outside player states 1 and 2, shows an animated equalizer in place
 * of the play button. Each bind creates a PlayButtonHolder, and detaching the row from the window
 * releases it.
 */
package fr.synonia.nrj.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.helpers.DateFormats;
import fr.synonia.nrj.helpers.PicassoHolder;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.holders.MixtapeSavedViewHolder;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.ui.alarm.PlayButtonHolder;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MixtapeSavedAdapter extends BaseRecyclerAdapter {
    private MixtapeSavedListener listener;
    private final Context context;

    public MixtapeSavedAdapter(Context context) {
        this.context = context;
    }

    public Mixtape getMixtape(int position) {
        return (Mixtape) items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getMixtape(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void addItems(Collection items) {
        if (items instanceof List) {
            Collections.reverse((List<?>) items);
        }

        super.addItems(items);

        if (items instanceof List) {
            Collections.reverse((List<?>) items);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_mixtape_saved, parent, false);
        return new MixtapeSavedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (listener != null) {
            // Listeners capture the position of this bind and are set only when a listener exists.
            holder.itemView.setOnClickListener(view -> onItemClickInternal(holder, position, view));
            holder.itemView.setOnLongClickListener(view -> onItemLongClickInternal(holder, position, view));
        }

        MixtapeSavedViewHolder savedViewHolder = (MixtapeSavedViewHolder) holder;

        Mixtape mixtape = (Mixtape) getItem(position);

        // Each bind builds a new PlayButtonHolder for the row; onViewDetachedFromWindow releases
        // it.
        savedViewHolder.setPlayPauseButtonController(new PlayButtonHolder(context, savedViewHolder.mixtapeSavedPlayPauseControlLayout, mixtape, R.drawable.ic_play_small, R.drawable.ic_pause_small, true));
        savedViewHolder.mixtapeSavedTitle.setText(mixtape.getTitle());

        // Minutes are the duration over 60, rounded: 1530 gives 25.5, shown as 26.
        savedViewHolder.mixtapeSavedDuration.setText(context.getString(R.string.mixtapes_duration, Float.valueOf(Math.round(mixtape.getDuration() / 60.0))));
        // Unlike the available list, the picture URL is passed unchanged here.
        if (mixtape.getPicture() != null && mixtape.getPicture().length() > 0) {
            PicassoHolder.getPicasso(context).load(mixtape.getPicture()).into(savedViewHolder.mixtapeSavedImageView);
        } else {
            // Cancelling keeps a pending load for this recycled view from filling it after the
            // image is cleared.
            PicassoHolder.getPicasso(context).cancelRequest(savedViewHolder.mixtapeSavedImageView);
            savedViewHolder.mixtapeSavedImageView.setImageDrawable(null);
        }

        // A null date clears the date text on a recycled row.
        if (mixtape.getDate() != null) {
            savedViewHolder.mixtapeSavedDate.setText(DateFormats.slashDateFormat.format(mixtape.getDate()));
        } else {
            savedViewHolder.mixtapeSavedDate.setText("");
        }

        WebRadios radio = BaseApplication.getWebRadio(mixtape.getRadioId());
        if (radio != null && radio.getName() != null) {
            savedViewHolder.mixtapeSavedRadioTitle.setText(radio.getName());
        } else {
            savedViewHolder.mixtapeSavedRadioTitle.setText("");
        }

        // Resets the row to the play button with the equalizer stopped, so a recycled row doesn't
        // keep another mixtape's animation.
        savedViewHolder.mixtapeSavedPlayPauseControlLayout.setVisibility(View.VISIBLE);
        savedViewHolder.mixtapeSavedEqualizer.setVisibility(View.GONE);
        savedViewHolder.mixtapeSavedEqualizerAnimationDrawable.stop();

        // the equalizer replaces the play button while this mixtape is the current media, except in player states 1 and 2
        Media media = PlayerManager.getInstance().getMedia();
        if (media != null && media instanceof Mixtape && ((Mixtape) media).getUrl().equals(mixtape.getUrl()) && PlayerManager.getInstance().getState() != 1 && PlayerManager.getInstance().getState() != 2) {
            savedViewHolder.mixtapeSavedEqualizer.setVisibility(View.VISIBLE);
            savedViewHolder.mixtapeSavedEqualizerAnimationDrawable.start();
            savedViewHolder.mixtapeSavedPlayPauseControlLayout.setVisibility(View.GONE);
        }
    }

    void onItemClickInternal(RecyclerView.ViewHolder holder, int position, View v) {
        listener.onItemClick(holder.itemView, position);
    }

    /**
     * Returning true consumes the long press, so no plain click follows it.
     */
    boolean onItemLongClickInternal(RecyclerView.ViewHolder holder, int position, View v) {
        listener.onItemLongClick(holder.itemView, position);

        return true;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        MixtapeSavedViewHolder vh = (MixtapeSavedViewHolder) holder;
        // Frees the PlayButtonHolder made when this row was last bound.
        vh.getPlayPauseButtonController().release();
    }

    public void setListener(MixtapeSavedListener listener) {
        this.listener = listener;
    }

    public interface MixtapeSavedListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
