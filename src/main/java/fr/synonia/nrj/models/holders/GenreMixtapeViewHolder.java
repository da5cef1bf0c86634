/*
 * RecyclerView holder for a genre mixtape row that exposes its title text and play image button,
 * both bound by ButterKnife in the constructor.
 */
package fr.synonia.nrj.models.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pswgroup.nostalgie.R;

public class GenreMixtapeViewHolder extends RecyclerView.ViewHolder {

    //////////
    // Title
    @BindView(R.id.genreMixtapeTitle)
    public TextView     genreMixtapeTitle;

    //////////
    // Button
    @BindView(R.id.genreMixtapeButton)
    public ImageView    genreMixtapeButton;

    public GenreMixtapeViewHolder(View view) {
        super(view);
        // Both fields are assigned here, and a missing id or wrong view type throws during
        // construction.
        ButterKnife.bind(this, view);
    }

}
