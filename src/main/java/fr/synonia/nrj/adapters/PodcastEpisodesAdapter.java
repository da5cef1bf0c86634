/*
 * Lists the episodes of one podcast in a RecyclerView, adding a header row with the podcast
 * picture at position 0 when the is_tablet boolean resource is true. The episodes live in the base
 * class's items, and getEpisode, getItemCount and getItemViewType all read the same resource, so
 * their position mapping must agree. onBindViewHolder attaches click and long-click handlers that
 * route back through onItemClick and onItemLongClick to the caller-set listeners. It also dims
 * read episodes and animates an equalizer on the episode whose URL matches the player's current
 * media while the player state equals 3.
 */
package fr.synonia.nrj.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Podcast;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.holders.PodcastEpisodeViewHolder;
import fr.synonia.nrj.models.holders.PodcastHeaderViewHolder;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.PicassoHolder;

public class PodcastEpisodesAdapter extends BaseRecyclerAdapter<PodcastEpisode, RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Only used for the header picture.
     */
    private final Podcast podcast;
    /**
     * Both listeners may stay null; onBindViewHolder then attaches no handlers, so onItemClick and
     * onItemLongClick are never reached.
     */
    private PodcastEpisodesAdapter.OnItemClickListener clickListener;
    private PodcastEpisodesAdapter.OnItemLongClickListener longClickListener;

    public PodcastEpisodesAdapter(Context context, Podcast podcast) {
        this.context = context;
        this.podcast = podcast;
    }

    @Override
    public PodcastEpisode getItem(int position) {
        return getEpisode(position);
    }

    // On tablets, position 0 is the podcast header, so episodes are shifted by one.
    public PodcastEpisode getEpisode(int position) {
        PodcastEpisode episode;
        if (!context.getResources().getBoolean(R.bool.is_tablet)) {
            episode = items.get(position);
        } else {
            // On a tablet, position 3 reads items.get(2); position 0, the header, still returns
            // the first episode.
            if (position == 0)
                episode = items.get(0);
            else
                episode = items.get(position - 1);
        }
        return episode;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the adapter position, header included.
        return position;
    }

    @Override
    public int getItemCount() {
        int itemsCount = items.size();
        // For example, 10 episodes give 11 rows on a tablet and 10 on a phone.
        return itemsCount + (context.getResources().getBoolean(R.bool.is_tablet) ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        // Type 0 is the header and 1 an episode row; onCreateViewHolder switches on these same
        // values.
        if (isTablet && position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_podcast_header, parent, false);
                return new PodcastHeaderViewHolder(itemView);
            }
            // Any unknown view type inflates an episode row.
            default:
            case 1: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_podcast, parent, false);
                return new PodcastEpisodeViewHolder(itemView);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Handlers are replaced on every bind so the captured position matches what this holder
        // now shows.
        if (clickListener != null)
            holder.itemView.setOnClickListener(
                    PodcastEpisodeClickListener.create(this, holder, position));
        if (longClickListener != null)
            holder.itemView.setOnLongClickListener(
                    PodcastEpisodeLongClickListener.create(this, holder, position));

        // The header only loads the podcast picture, though it also receives the click handlers
        // above.
        if (holder instanceof PodcastHeaderViewHolder) {
            PodcastHeaderViewHolder headerViewHolder = (PodcastHeaderViewHolder) holder;
            PicassoHolder.getPicasso(context).load(podcast.getPicture()).into(headerViewHolder.podcastHeaderImageView);

        } else if (holder instanceof PodcastEpisodeViewHolder) {
            PodcastEpisodeViewHolder episodeViewHolder = (PodcastEpisodeViewHolder) holder;

            // Alpha is set in both branches because holders are recycled and would otherwise keep
            // a previous episode's dimming.
            if (AppSettings.getInstance(BaseApplication.getAppContext()).isEpisodeRead(getEpisode(position))) {
                episodeViewHolder.itemView.setAlpha(.6f);
            } else {
                episodeViewHolder.itemView.setAlpha(1f);
            }

            episodeViewHolder.podcastTitleTextView.setText(getEpisode(position).getTitle());
            Media media = PlayerManager.getInstance().getMedia();
            // Episodes are matched to the playing media by URL; the else branch stops the
            // animation so a recycled holder doesn't keep animating.
            if (media != null && media instanceof PodcastEpisode && ((PodcastEpisode) media).getUrl().equals(getEpisode(position).getUrl())
                    && PlayerManager.getInstance().getState() == 3) {
                episodeViewHolder.podcastEqualizerAnimationDrawable.setColorFilter(BaseApplication.getMainColor(), PorterDuff.Mode.SRC_ATOP);
                episodeViewHolder.podcastEqualizerAnimationDrawable.start();
                episodeViewHolder.podcastPlayerAnimate.setVisibility(View.VISIBLE);
            } else {
                episodeViewHolder.podcastEqualizerAnimationDrawable.stop();
                episodeViewHolder.podcastPlayerAnimate.setVisibility(View.GONE);
            }
        }
    }

    void onItemClick(RecyclerView.ViewHolder holder, int position, View view) {
        // The listener gets the holder's item view, not the clicked view, and an adapter position
        // that includes the header on tablets.
        clickListener.onItemClick(holder.itemView, position);
    }

    boolean onItemLongClick(RecyclerView.ViewHolder holder, int position, View view) {
        longClickListener.onItemLongClick(holder.itemView, position);
        // Always returns true, so the long press is consumed.
        return true;
    }

    public void setOnItemClickListener(final PodcastEpisodesAdapter.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(final PodcastEpisodesAdapter.OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
