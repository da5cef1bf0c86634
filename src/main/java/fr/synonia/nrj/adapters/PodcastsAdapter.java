/*
 * Grid adapter that shows each podcast's picture and its number of unread episodes, with one view
 * type and position-based ids. getView reuses a recycled cell and the PodcastsViewHolder stored in
 * its tag, and inflates a new cell only when none is given. setPodcasts keeps the caller's list
 * itself rather than a copy.
 */
package fr.synonia.nrj.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.models.Podcast;
import fr.synonia.nrj.models.holders.PodcastsViewHolder;
import fr.synonia.nrj.helpers.PicassoHolder;

import java.util.ArrayList;

public class PodcastsAdapter extends BaseAdapter {
    private ArrayList<Podcast> podcasts = new ArrayList<>();

    @Override
    public int getCount() {
        return podcasts.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getPodcast(position);
    }

    public Podcast getPodcast(int position) {
        return podcasts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    private View bindView(int position, View convertView, ViewGroup parent) {
        View v;
        PodcastsViewHolder holder;
        // The holder is kept as the view's tag so a recycled cell can reuse it instead of building
        // a new one.
        if (convertView == null) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.griditem_podcasts, parent, false);
            holder = new PodcastsViewHolder(v);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (PodcastsViewHolder) v.getTag();
        }
        Podcast podcast = getPodcast(position);
        // Unread count is episodes minus read episodes: for example, 12 episodes with 5 read shows
        // "7".
        holder.podcastsNumUnreadTextView.setText(String.valueOf(podcast.getEpisodes().size() - podcast.getReadedEpisodes()));
        PicassoHolder.getPicasso(v.getContext()).load(podcast.getPicture()).into(holder.podcastsImageView);
        return v;
    }

    public void setPodcasts(ArrayList<Podcast> podcasts) {
        // The caller's list is shared, so its later changes show in the grid once the grid is
        // redrawn or notified.
        this.podcasts = podcasts;
        notifyDataSetChanged();
    }
}
