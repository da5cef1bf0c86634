/*
 * Shows a list of App items in a RecyclerView, inflating one row layout per item, labelling each
 * row open or download depending on whether AppInstallChecker reports its url value as installed,
 * and loading its icon through the shared Picasso instance. Row clicks are forwarded to an
 * AppListener registered with setListener, which must be set before rows are bound for their
 * clicks to work.
 */
package fr.synonia.nrj.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.helpers.AppInstallChecker;
import fr.synonia.nrj.helpers.PicassoHolder;
import fr.synonia.nrj.models.App;
import fr.synonia.nrj.models.holders.AppViewHolder;

public class AppAdapter extends BaseRecyclerAdapter<App, RecyclerView.ViewHolder> {
    private AppListener listener;

    public AppAdapter() { }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_applications, parent, false);
        return new AppViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The click handler is attached only when a listener exists at bind time; rows bound
        // earlier keep whatever handler they had, and the lambda captures this bind's position.
        if (this.listener != null) {
            holder.itemView.setOnClickListener(view -> onItemClick(holder, position, view));
        }

        // App viewholder
        if (holder instanceof AppViewHolder) {
            App app = getItem(position);

            // Open/download label
            if (AppInstallChecker.isPackageInstalled(app.getUrl())){
                ((AppViewHolder) holder).openOrDownloadTextView.setText(R.string.application_open);
            }else{
                ((AppViewHolder) holder).openOrDownloadTextView.setText(R.string.application_download);
            }

            // Load icon
            PicassoHolder.getPicasso(BaseApplication.getAppContext()).load(app.getIcon()).into(((AppViewHolder) holder).appIconImageView);
        }
    }

    //
    //  OnClick events
    //

    void onItemClick(RecyclerView.ViewHolder holder, int position, View view) {
        // Assumes a non-null listener, which the bind step checked when it installed this handler.
        this.listener.onItemClick(holder.itemView, position);
    }

    //
    //  Interface
    //

    public void setListener(AppListener aListener) {
        this.listener = aListener;
    }

    public interface AppListener {
        void onItemClick(View view, int position);

    }
}
