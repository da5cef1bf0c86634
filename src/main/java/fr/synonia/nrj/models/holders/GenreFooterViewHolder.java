/*
 * RecyclerView holder for a genre list footer that holds the all-radios button and a mixtape
 * block; ButterKnife fills the four annotated fields. On API level 21 the button also gets an
 * explicit background tint.
 */
package fr.synonia.nrj.models.holders;

import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pswgroup.nostalgie.R;

public class GenreFooterViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.wallGenreAllRadiosButton)
    public AppCompatButton wallGenreAllRadiosButton;

    @BindView(R.id.genreMixtapeLayout)
    public View         genreMixtapeLayout;

    @BindView(R.id.genreMixtapeTitle)
    public TextView     genreMixtapeTitle;

    @BindView(R.id.genreMixtapeButton)
    public ImageView    genreMixtapeButton;

    public GenreFooterViewHolder(View view) {
        super(view);
        // Runs the matching _ViewBinding class, which assigns every @BindView field; it must come
        // before the tint code below reads wallGenreAllRadiosButton.
        ButterKnife.bind(this, view);

        // Exact match, so only API 21 devices take this branch and every other level keeps the
        // button's default tint.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // A single empty state set matches every state, so pressed, focused and disabled all
            // use the primary color.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{}
                    },
                    new int[]{
                            ContextCompat.getColor(view.getContext(), R.color.primary)
                    }
            );
            wallGenreAllRadiosButton.setSupportBackgroundTintList(colorStateList);
        }
    }

}
