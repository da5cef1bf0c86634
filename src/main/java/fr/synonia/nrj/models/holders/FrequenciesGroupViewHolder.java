/*
 * RecyclerView holder for a frequency group header row that caches only its label text view.
 */
package fr.synonia.nrj.models.holders;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

public class FrequenciesGroupViewHolder extends RecyclerView.ViewHolder {

    /**
     * Takes a ViewGroup rather than a View, so the inflated header root must be a ViewGroup.
     */
    public FrequenciesGroupViewHolder(ViewGroup view) {
        super(view);
        groupLabelTextView  = (TextView) view.findViewById(R.id.groupLabelTextView);
    }

    public TextView groupLabelTextView;
}
