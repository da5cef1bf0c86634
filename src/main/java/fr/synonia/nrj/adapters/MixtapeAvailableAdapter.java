/*
 * Binds mixtapes that can be downloaded into RecyclerView rows and shows a download state for each
 * one. A row is in one of three states: not saved and idle with a download button, not saved with
 * a download in progress (progress bar, percent text, stop button), or saved with play controls.
 * Download progress comes from outside through updateProgress, which finds the row by URL, records
 * the numbers in downloadProgress and rebinds that row. User actions reach the host only through
 * OnMixtapeActionListener, so setListener has to be called before binding for rows to react to
 * clicks.
 */
package fr.synonia.nrj.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.PicassoHolder;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.holders.MixtapeAvailableViewHolder;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.ui.alarm.PlayButtonHolder;

import java.util.HashMap;

public class MixtapeAvailableAdapter extends BaseRecyclerAdapter<Mixtape, RecyclerView.ViewHolder> {
    private OnMixtapeActionListener listener;
    /**
     * Keyed by adapter position, not URL; an entry is present only while updateProgress reports
     * downloaded different from total.
     */
    private HashMap<Integer, DownloadProgress> downloadProgress = new HashMap<>();

    private final Context context;

    public MixtapeAvailableAdapter(Context context) {
        this.context = context;
    }

    public Mixtape getMixtape(int position) {
        return (Mixtape) items.get(position);
    }

    @Override
    public Mixtape getItem(int position) {
        return getMixtape(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so onCreateViewHolder ignores viewType and always inflates the same
        // layout.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_mixtape_available, parent, false);
        return new MixtapeAvailableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Mixtape mixtape = (Mixtape) getItem(position);
        MixtapeAvailableViewHolder vh = (MixtapeAvailableViewHolder) holder;
        // The lambdas capture the position and mixtape of this bind; they stay current because any
        // change to a row goes through notifyItemChanged, which binds again.
        if (listener != null) {
            holder.itemView.setOnClickListener(view -> onItemClick(mixtape, holder, position, view));
            vh.mixtapeAvailableDownloadButton.setOnClickListener(view -> onDownloadClick(vh, holder, position, view));
            vh.mixtapeAvailableStopButton.setOnClickListener(view -> onStopClick(holder, position, view));
        }

        // SRC_ATOP paints the primary colour only where the icon has pixels, keeping its shape.
        vh.mixtapeAvailableStopButton.getDrawable().setColorFilter(BaseApplication.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);

        // A new PlayButtonHolder is made on each bind; onViewDetachedFromWindow releases it.
        vh.setPlayPauseButtonController(new PlayButtonHolder(context, vh.mixtapeAvailablePlayPauseControlLayout, mixtape, R.drawable.ic_play_small, R.drawable.ic_pause_small, true));
        // Hidden by default; only the saved branch below shows the play controls.
        vh.mixtapeAvailablePlayPauseControlLayout.setVisibility(View.GONE);
        vh.mixtapeAvailableTitle.setText(mixtape.getTitle());

        // The duration is divided by 60 and rounded: 1530 gives 25.5, rounded to 26, then boxed as
        // a Float for the format string.
        vh.mixtapeAvailableDuration.setText(context.getString(R.string.mixtapes_duration, Float.valueOf(Math.round(mixtape.getDuration() / 60.0))));
        if (mixtape.getPicture() != null && mixtape.getPicture().length() > 0) {
            // Only spaces are escaped as %20; the rest of the URL goes to Picasso unchanged.
            PicassoHolder.getPicasso(context).load(mixtape.getPicture().replace(" ", "%20")).into(vh.mixtapeAvailableImageView);
        } else {
            // Cancelling stops an older load started for this recycled view from arriving after
            // the image is cleared.
            PicassoHolder.getPicasso(context).cancelRequest(vh.mixtapeAvailableImageView);
            vh.mixtapeAvailableImageView.setImageDrawable(null);
        }

        WebRadios radio = BaseApplication.getWebRadio(mixtape.getRadioId());
        if (radio != null && radio.getName() != null) {
            vh.mixtapeAvailableRadioTitle.setText(radio.getName());
        } else {
            vh.mixtapeAvailableRadioTitle.setText("");
        }

        if (!AppSettings.getInstance(context).isMixtapeSaved(mixtape)) {

            vh.mixtapeAvailableEqualizer.setVisibility(View.GONE);

            // Downloading state: determinate bar, percent text and stop button, with the radio
            // name hidden.
            if (downloadProgress.containsKey(position)) {
                vh.mixtapeAvailableDownloadButton.setVisibility(View.GONE);

                vh.mixtapeAvailableRadioTitle.setVisibility(View.INVISIBLE);
                vh.mixtapeAvailableProgressBar.setVisibility(View.VISIBLE);
                // The height is set in every branch because a recycled row may carry the height
                // from another state.
                vh.mixtapeAvailableProgressBar.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.mixtape_available_progress_height);
                vh.mixtapeAvailableProgressBar.setIndeterminate(false);
                double total = downloadProgress.get(position).getTotal();
                // For example, downloaded 250 of total 1000 gives 25.0, so the bar shows 25 of 100
                // and the text formats 25.0.
                double pc = downloadProgress.get(position).getDownloaded() * 100.0 / total;
                vh.mixtapeAvailableProgressBar.setMax(100);
                vh.mixtapeAvailableProgressBar.setProgress((int) pc);

                vh.mixtapeAvailableProgressText.setVisibility(View.VISIBLE);
                vh.mixtapeAvailableProgressText.setText(context.getString(R.string.mixtapes_download_percent, pc));

                vh.mixtapeAvailableStopButton.setVisibility(View.VISIBLE);
            } else {
                // Idle, not saved: only the download button is shown.
                vh.mixtapeAvailableRadioTitle.setVisibility(View.INVISIBLE);
                vh.mixtapeAvailableProgressBar.setVisibility(View.GONE);
                vh.mixtapeAvailableProgressBar.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.mixtape_available_progress_indeterminate_height);
                vh.mixtapeAvailableProgressBar.setIndeterminate(true);

                vh.mixtapeAvailableStopButton.setVisibility(View.GONE);
                vh.mixtapeAvailableProgressText.setVisibility(View.GONE);

                vh.mixtapeAvailableDownloadButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Saved: the radio name and play controls show, and download widgets are hidden.
            vh.mixtapeAvailableRadioTitle.setVisibility(View.VISIBLE);
            vh.mixtapeAvailableProgressBar.setVisibility(View.GONE);
            vh.mixtapeAvailableProgressBar.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.mixtape_available_progress_indeterminate_height);
            vh.mixtapeAvailableProgressBar.setIndeterminate(true);

            vh.mixtapeAvailableStopButton.setVisibility(View.GONE);
            vh.mixtapeAvailableProgressText.setVisibility(View.GONE);

            vh.mixtapeAvailableDownloadButton.setVisibility(View.GONE);

            vh.mixtapeAvailablePlayPauseControlLayout.setVisibility(View.VISIBLE);

            vh.mixtapeAvailableEqualizer.setVisibility(View.GONE);
            // The animation is stopped first so a recycled row doesn't keep animating; the check
            // below restarts it only for the current mixtape.
            vh.mixtapeEqualizerAnimationDrawable.stop();

            // the equalizer replaces the play button while this mixtape is the current media, except in player states 1 and 2
            Media media = PlayerManager.getInstance().getMedia();
            if (media != null && media instanceof Mixtape && ((Mixtape) media).getUrl().equals(mixtape.getUrl()) && PlayerManager.getInstance().getState() != 1 && PlayerManager.getInstance().getState() != 2) {
                vh.mixtapeAvailableEqualizer.setVisibility(View.VISIBLE);
                vh.mixtapeEqualizerAnimationDrawable.start();

                vh.mixtapeAvailablePlayPauseControlLayout.setVisibility(View.GONE);
            }
        }
    }

    void onItemClick(Mixtape mixtape, RecyclerView.ViewHolder holder, int position, View v) {
        // Rows not yet saved ignore taps; only saved mixtapes reach the listener.
        if (AppSettings.getInstance(context).isMixtapeSaved(mixtape)) {
            listener.onItemClick(holder.itemView, position);
        }
    }

    /**
     * Switches the row at once to an indeterminate bar at 0 percent with the stop button, before
     * any progress arrives; the first updateProgress call then rebinds it into the determinate
     * look.
     */
    void onDownloadClick(MixtapeAvailableViewHolder vh, RecyclerView.ViewHolder holder, int position, View v) {
        vh.mixtapeAvailableDownloadButton.setVisibility(View.GONE);

        vh.mixtapeAvailableProgressBar.setVisibility(View.VISIBLE);
        vh.mixtapeAvailableRadioTitle.setVisibility(View.INVISIBLE);
        vh.mixtapeAvailableProgressBar.setIndeterminate(true);
        vh.mixtapeAvailableProgressText.setText(context.getString(R.string.mixtapes_download_percent, 0f));
        vh.mixtapeAvailableProgressBar.setMax(100);
        vh.mixtapeAvailableProgressBar.setProgress(0);

        vh.mixtapeAvailableStopButton.setVisibility(View.VISIBLE);

        listener.onDownloadRequested(holder.itemView, position);
    }

    void onStopClick(RecyclerView.ViewHolder holder, int position, View v) {
        // Leaves downloadProgress as it is; the row changes only when updateProgress or another
        // bind changes it.
        listener.onStopRequested(holder.itemView, position);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        MixtapeAvailableViewHolder vh = (MixtapeAvailableViewHolder) holder;
        // Releases the PlayButtonHolder created in onBindViewHolder for this row.
        vh.getPlayPauseButtonController().release();
    }

    public void setListener(OnMixtapeActionListener listener) {
        this.listener = listener;
    }

    /**
     * With (url, 500, 1000) an entry is stored at the row's index; with (url, 1000, 1000) it is
     * removed, and the rebind then shows either the saved or the idle state, depending on
     * isMixtapeSaved.
     */
    public void updateProgress(String url, int downloaded, int total) {
        int index = indexOfUrl(url);

        if (downloaded != total) {
            downloadProgress.put(index, DownloadProgress.of(downloaded, total));
        } else {
            downloadProgress.remove(index);
        }
        notifyItemChanged(index);
    }

    /**
     * Linear scan that stops at the first mixtape with the same URL; returns -1 when none matches.
     */
    private int indexOfUrl(String url) {
        for (Mixtape m : items) {
            if (m.getUrl().equals(url)) {
                return items.indexOf(m);
            }
        }
        return -1;
    }

    /**
     * Each callback gets the row's view and the position captured at its last bind.
     */
    public interface OnMixtapeActionListener {
        void onItemClick(View view, int position);

        void onDownloadRequested(View view, int position);

        void onStopRequested(View view, int position);
    }


    /**
     * Downloaded and total counts for one row, read by onBindViewHolder to compute the percentage.
     */
    public static class DownloadProgress {
        private int downloaded, total;

        public static DownloadProgress of(int downloaded, int total) {
            DownloadProgress downloadProgress = new DownloadProgress();
            downloadProgress.setDownloaded(downloaded);
            downloadProgress.setTotal(total);
            return downloadProgress;
        }

        public int getDownloaded() {
            return downloaded;
        }

        public void setDownloaded(int downloaded) {
            this.downloaded = downloaded;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

    }
}
