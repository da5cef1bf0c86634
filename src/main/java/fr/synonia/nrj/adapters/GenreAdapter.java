/*
 * Lays out a genre grid as one header, then one cell per genre from the inherited items list, then
 * one footer. View types 0, 1 and 2 select the header, footer and genre layouts, and getGenre
 * shifts positions by one to skip the header. Header and footer text come from the global
 * AppInfos. Clicks on genre cells, the mixtape area and the all-radios button go to a
 * GenreListener that must be set before binding.
 */
package fr.synonia.nrj.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.helpers.PicassoHolder;
import fr.synonia.nrj.models.AppInfos;
import fr.synonia.nrj.models.Genre;
import fr.synonia.nrj.models.holders.GenreFooterViewHolder;
import fr.synonia.nrj.models.holders.GenreHeaderViewHolder;
import fr.synonia.nrj.models.holders.GenreViewHolder;

public class GenreAdapter extends BaseRecyclerAdapter {
    private final Context context;
    private GenreListener listener;

    public GenreAdapter(Context context) {
        this.context = context;
    }

    /**
     * Valid only for genre positions 1 to items.size(); with three genres, positions 1, 2 and 3
     * map to items 0, 1 and 2.
     */
    public Genre getGenre(int position) {
        Genre genre = null;

        // Position 0 is the header
        genre = (Genre) items.get(position - 1);

        return genre;
    }

    @Override
    public Object getItem(int position) {
        return getGenre(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the genre list changes.
        return position;
    }

    @Override
    public int getItemCount() {
        // Two extra slots hold the header and footer: with three genres the count is 5, position 0
        // is the header and position 4 is the footer.
        return items.size() + 2;
    }

    @Override
    public int getItemViewType (int position) {
        // The header check comes first, so an empty genre list gives a count of 2, with type 0 at
        // position 0 and type 1 at position 1.
        return position == 0 ? 0 : (position == getItemCount() - 1 ? 1 : 2);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0, 1 or 2, which getItemViewType never returns.
        RecyclerView.ViewHolder vh = null;

        if (viewType == 2) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.griditem_genre, parent, false);
            vh = new GenreViewHolder(rootView);
        } else if (viewType == 0) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.griditem_genre_header, parent, false);
            vh = new GenreHeaderViewHolder(rootView);
        } else if (viewType == 1) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.griditem_genre_footer, parent, false);
            vh = new GenreFooterViewHolder(rootView);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GenreHeaderViewHolder) {
            GenreHeaderViewHolder genreHeaderViewHolder = (GenreHeaderViewHolder) holder;

            // Set wall text
            if (BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().getGenreSelectionLabel() != null) {
                genreHeaderViewHolder.wallGenreTitle.setText(BaseApplication.getAppInfos().getGenreSelectionLabel());
            }
        } else if (holder instanceof GenreViewHolder) {
            final Genre genre = getGenre(position);
            final GenreViewHolder genreViewHolder = (GenreViewHolder) holder;

            if (this.listener != null) {
                // Attached only when a listener exists at bind time; the lambda keeps this bind's
                // position.
                genreViewHolder.genreCardView.setOnClickListener(view -> onGenreItemClick(holder, position, view));
            }

            // An empty name leaves the previous text in place on a recycled cell.
            if (!TextUtils.isEmpty(genre.getName())) {
                genreViewHolder.genreTextView.setText(genre.getName());
            }

            if (!TextUtils.isEmpty(genre.getColor())) {
                // Colors are stored without the leading hash, so "FF0000" becomes "#FF0000" before
                // parsing.
                genreViewHolder.genreTextView.setTextColor(Color.parseColor("#" + genre.getColor()));
            } else {
                genreViewHolder.genreTextView.setTextColor(Color.WHITE);
            }

            if (!TextUtils.isEmpty(genre.getImage())) {
                PicassoHolder.getPicasso(context).load(genre.getImage()).into(genreViewHolder.genreImageView);

            } else {
                // Cancels any load still pending for this recycled view, so an older genre's image
                // cannot arrive after the view is cleared.
                PicassoHolder.getPicasso(context).cancelRequest(genreViewHolder.genreImageView);
                genreViewHolder.genreImageView.setImageDrawable(null);
            }
        } else if (holder instanceof GenreFooterViewHolder) {
            GenreFooterViewHolder genreFooterViewHolder = (GenreFooterViewHolder) holder;

            // before appliquing any filter, we set the layout to GONE
            genreFooterViewHolder.genreMixtapeLayout.setVisibility(View.GONE);

            final AppInfos appInfos = BaseApplication.getAppInfos();

            // apply filters (if mandatory data is not there => don't set anything)
            if (appInfos != null && appInfos.getMixtapeLabel() != null && appInfos.hasMixtapeMenu()) {
                genreFooterViewHolder.genreMixtapeLayout.setVisibility(View.VISIBLE);
                genreFooterViewHolder.genreMixtapeTitle.setVisibility(View.VISIBLE);
                // A non-null but empty label still shows the title view, with its previous text.
                if (!TextUtils.isEmpty(appInfos.getMixtapeLabel())) {
                    genreFooterViewHolder.genreMixtapeTitle.setText(appInfos.getMixtapeLabel());
                }
                if (!TextUtils.isEmpty(appInfos.getMixtapeLabelColor())) {
                    genreFooterViewHolder.genreMixtapeTitle.setTextColor(Color.parseColor("#" + appInfos.getMixtapeLabelColor()));
                } else {
                    genreFooterViewHolder.genreMixtapeTitle.setTextColor(Color.WHITE);
                }
            } else {
                // Hide the mixtape title
                genreFooterViewHolder.genreMixtapeTitle.setVisibility(View.GONE);
            }
            // The mixtape area becomes visible when either this image check or the label check
            // above passes, and stays hidden only when both fail.
            if (appInfos != null && !TextUtils.isEmpty(appInfos.getMixtapeImageUrl()) && appInfos.hasMixtapeMenu()) {
                genreFooterViewHolder.genreMixtapeLayout.setVisibility(View.VISIBLE);
                genreFooterViewHolder.genreMixtapeButton.setVisibility(View.VISIBLE);
                PicassoHolder.getPicasso(context).load(appInfos.getMixtapeImageUrl()).into(genreFooterViewHolder.genreMixtapeButton);
            } else {
                // Hide the mixtape button
                genreFooterViewHolder.genreMixtapeButton.setVisibility(View.GONE);
            }

            // The all-radios button reports the footer's position, which is always items.size() +
            // 1.
            if (this.listener != null) {
                genreFooterViewHolder.genreMixtapeLayout.setOnClickListener(view -> onMixtapeClick(view));
                genreFooterViewHolder.wallGenreAllRadiosButton.setOnClickListener(view -> onAllRadiosClick(holder, position, view));
            }
        }
    }

    //
    //  OnClick events
    //

    void onGenreItemClick(RecyclerView.ViewHolder holder, int position, View view) {
        this.listener.onGenreClick(holder.itemView, position);
    }

    void onMixtapeClick(View view) {
        this.listener.onMixtapeClick();
    }

    void onAllRadiosClick(RecyclerView.ViewHolder holder, int position, View view) {
        this.listener.onAllRadiosClick(holder.itemView, position);
    }

    //
    //  Interface
    //

    public void setListener(GenreListener aListener) {
        this.listener = aListener;
    }

    public interface GenreListener {
        void onGenreClick(View view, int position);
        void onAllRadiosClick(View view, int position);
        void onMixtapeClick();
    }
}
