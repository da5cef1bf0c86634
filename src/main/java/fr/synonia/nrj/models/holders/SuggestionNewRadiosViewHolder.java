/*
 * Holds the new-radios suggestion row. ButterKnife binds its divider, which the constructor hides
 * on tablets and shows otherwise, and the holder also carries a SuggestionController handed in by
 * its owner.
 */
package fr.synonia.nrj.models.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.ui.alarm.SuggestionController;

public class SuggestionNewRadiosViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private so the binding class in this package can assign it.
     */
    @BindView(R.id.suggestionNewRadiosDivider) View divider;

    /**
     * Null until setController is called.
     */
    private SuggestionController controller;

    public SuggestionNewRadiosViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        // Both branches set visibility explicitly, so the layout's default does not decide it;
        // is_tablet comes from resources chosen by the device configuration.
        if (itemView.getContext().getResources().getBoolean(R.bool.is_tablet)) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    public void setController(SuggestionController controller) {
        this.controller = controller;
    }

    public SuggestionController getController() {
        return this.controller;
    }
}
