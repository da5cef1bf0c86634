/*
 * Keeps the image and unread-count views of a podcast item, found by id in the given view. It is a
 * plain object, not a RecyclerView.ViewHolder, and super() here runs Object's constructor.
 */
package fr.synonia.nrj.models.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

public class PodcastsViewHolder {

    public ImageView podcastsImageView;
    public TextView podcastsNumUnreadTextView;


    public PodcastsViewHolder(View itemView) {
        super();
        podcastsImageView = itemView.findViewById(R.id.podcastsImageView);
        podcastsNumUnreadTextView = itemView.findViewById(R.id.podcastsNumUnreadTextView);
    }


}
