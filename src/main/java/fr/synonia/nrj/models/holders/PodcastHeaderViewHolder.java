package fr.synonia.nrj.models.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pswgroup.nostalgie.R;

/**
 * Holder for the podcast list header, which shows only an image.
 */
public class PodcastHeaderViewHolder extends RecyclerView.ViewHolder {

    public ImageView podcastHeaderImageView;

    public PodcastHeaderViewHolder(View itemView) {
        super(itemView);
        // This is null if the inflated layout has no podcastHeaderImageView.
        podcastHeaderImageView = itemView.findViewById(R.id.podcastHeaderImageView);
    }
}
