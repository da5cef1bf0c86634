/*
 * Holds the root view, country name text and group label text of one RecyclerView row, each looked
 * up once when the row's holder is created.
 */
package fr.synonia.nrj.models.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

public class CountryViewHolder extends RecyclerView.ViewHolder {

    public CountryViewHolder(View itemView) {
        super(itemView);
        // The root is kept as a plain View, so only View methods apply to it without a cast.
        itemViewRoot = itemView.findViewById(R.id.item_view_root);
        countryNameTextView = (TextView) itemView.findViewById(R.id.countryNameTextView);
        groupLabelTextView = (TextView) itemView.findViewById(R.id.groupLabelTextView);
    }

    public View itemViewRoot;
    public TextView countryNameTextView;
    public TextView groupLabelTextView;
}
