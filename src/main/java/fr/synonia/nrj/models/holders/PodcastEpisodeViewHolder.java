/*
 * Wraps one podcast episode row. It looks up the title text and the equalizer image by id, then
 * sets an equalizer AnimationDrawable from DrawableUtils as that image and keeps it in a public
 * field, so whoever binds the row can reach the views and the animation directly.
 */
package fr.synonia.nrj.models.holders;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.helpers.DrawableUtils;

public class PodcastEpisodeViewHolder extends RecyclerView.ViewHolder {

    public TextView podcastTitleTextView;
    public ImageView podcastPlayerAnimate;
    /**
     * This is the object the image view displays, so starting or stopping it changes what this row
     * shows.
     */
    public AnimationDrawable podcastEqualizerAnimationDrawable;

    public PodcastEpisodeViewHolder(View itemView) {
        super(itemView);
        podcastTitleTextView = itemView.findViewById(R.id.podcastEpisodeTextView);
        podcastPlayerAnimate = itemView.findViewById(R.id.podcastEpisodeEqualizer);

        if (podcastEqualizerAnimationDrawable == null) {
            podcastEqualizerAnimationDrawable = DrawableUtils.createEqualizerAnimation();
            podcastPlayerAnimate.setImageDrawable(podcastEqualizerAnimationDrawable);
        }
    }
}
