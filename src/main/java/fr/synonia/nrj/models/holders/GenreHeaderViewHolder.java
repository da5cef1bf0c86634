/*
 * RecyclerView holder for a genre section header whose single title text view ButterKnife fills
 * when the holder is built.
 */
package fr.synonia.nrj.models.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pswgroup.nostalgie.R;

public class GenreHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.wallGenreTitle)
    public TextView wallGenreTitle;

    public GenreHeaderViewHolder(View view) {
        super(view);
        // A missing id or a view that is not a TextView throws here.
        ButterKnife.bind(this, view);
    }

}
