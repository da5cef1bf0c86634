/*
 * Holds a suggestions header row whose title view is filled by ButterKnife: bind finds
 * SuggestionHeaderViewHolder_ViewBinding and runs its constructor on this holder.
 */
package fr.synonia.nrj.models.holders;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pswgroup.nostalgie.R;

public class SuggestionHeaderViewHolder extends RecyclerView.ViewHolder {

    /**
     * Nullable makes the binding optional, so the field is null when the layout has no
     * suggestionsHeaderTitle.
     */
    @Nullable
    @BindView(R.id.suggestionsHeaderTitle) public TextView suggestionsHeaderTitleTextView;

    public SuggestionHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
