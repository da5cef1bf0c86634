/*
 * RecyclerView holder for one genre tile made of a FrameLayout container, its image and its label,
 * all bound by ButterKnife.
 */
package fr.synonia.nrj.models.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pswgroup.nostalgie.R;

public class GenreViewHolder extends RecyclerView.ViewHolder {

    ////////
    // View
    @BindView(R.id.genreButton)
    public FrameLayout  genreCardView;

    ////////
    // Image
    @BindView(R.id.genreImageView)
    public ImageView    genreImageView;


    ///////////
    // Textview
    @BindView(R.id.genreTextView)
    public TextView     genreTextView;

    /**
     * Binds genreCardView to R.id.genreButton, whose view must be a FrameLayout, along with the
     * image and text views; any mismatch throws here.
     */
    public GenreViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
