/*
 * Caches the text view and icon image view of one app list row, so a RecyclerView adapter can fill
 * them without looking them up again.
 */
package fr.synonia.nrj.models.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

public class AppViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each lookup runs once per inflated row, and a field is null if the layout lacks that id.
     */
    public AppViewHolder(View itemView) {
        super(itemView);
        openOrDownloadTextView = (TextView) itemView.findViewById(R.id.openOrDownloadTextView);
        appIconImageView = (ImageView) itemView.findViewById(R.id.appIconImageView);
    }

    public TextView openOrDownloadTextView;
    public ImageView appIconImageView;
}
