/*
 * Holds a row of mood entries whose LinearLayout container is bound by ButterKnife through
 * SuggestionMoodsViewHolder_ViewBinding; the field is required, so binding fails if the layout
 * lacks it.
 */
package fr.synonia.nrj.models.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pswgroup.nostalgie.R;

public class SuggestionMoodsViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.moodRowContainer) public LinearLayout moodRowContainer;

    public SuggestionMoodsViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
