/*
 * Builds ListView rows for a list of MediaItems, reusing each row's ListeningViewHolder through
 * the view tag. Title and artist come from the item, but the image, the next label and the overlay
 * colour depend on the media the PlayerManager singleton currently holds. A web radio shows the
 * item's album art, a podcast episode shows a fixed podcast logo, and a mixtape shows its radio's
 * logo. The adapter keeps the list it was given, not a copy.
 */
package fr.synonia.nrj.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.helpers.PicassoHolder;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.MediaItem;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.holders.ListeningViewHolder;
import fr.synonia.nrj.player.PlayerManager;

import java.util.ArrayList;

public class ListeningAdapter2 extends BaseAdapter {
    /**
     * Replaced by the constructor argument, so later changes to the caller's list change what this
     * adapter shows.
     */
    private ArrayList<MediaItem> items = new ArrayList<>();

    public ListeningAdapter2(ArrayList<MediaItem> data) {
        items = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListeningViewHolder holder;
        // A new row gets its holder stored as the tag, so later recycles can find it without
        // looking up views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_listening, parent, false);
            holder = new ListeningViewHolder(convertView);
            convertView.setBackgroundResource(R.color.highlight_grey);
            convertView.setTag(holder);
        } else {
            // A recycled view whose tag is not a ListeningViewHolder is thrown away and a fresh
            // row is inflated, so the code below always has a holder.
            if (convertView.getTag() instanceof ListeningViewHolder) {
                holder = (ListeningViewHolder) convertView.getTag();
            } else {
                holder = null;
            }
            if (holder == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_listening, parent, false);
                holder = new ListeningViewHolder(convertView);
                convertView.setBackgroundResource(R.color.highlight_grey);
                convertView.setTag(holder);
            }
        }

        MediaItem item = (MediaItem) getItem(position);
        // Read once per row: every row of one pass is styled for the same current media, whatever
        // the item itself is.
        Media media = PlayerManager.getInstance().getMedia();

        if (media instanceof WebRadios) {
            // With a null or empty album URL, the image is cleared, so a recycled row doesn't
            // keep its previous image.
            if (item.getAlbumImageUrl() != null && item.getAlbumImageUrl().length() > 0) {
                PicassoHolder.getPicasso(BaseApplication.getAppContext()).load(item.getAlbumImageUrl()).resizeDimen(R.dimen.logo_width, R.dimen.logo_width).into(holder.radioImageView);
            } else {
                PicassoHolder.getPicasso(BaseApplication.getAppContext()).cancelRequest(holder.radioImageView);
                holder.radioImageView.setImageDrawable(null);
            }
        } else if (media instanceof PodcastEpisode) {
            holder.radioImageView.setImageResource(R.drawable.ic_logo_podcast);
        } else if (media instanceof Mixtape) {
            Mixtape mixtape = (Mixtape) media;
            // The mixtape only carries a radio id; when no radio matches it, no image is loaded
            // for this row.
            WebRadios radio = BaseApplication.getWebRadio(mixtape.getRadioId());
            if (radio != null) {
                PicassoHolder.getPicasso(BaseApplication.getAppContext()).load(BaseApplication.buildRadioPicUrl(radio.getLogo())).resizeDimen(R.dimen.logo_width, R.dimen.logo_width).into(holder.radioImageView);
            }
        }

        holder.titleTextView.setText(item.getTitle());
        holder.artistTextView.setText(item.getArtist());

        // The next label shows on the first row only while a web radio plays, and stays invisible
        // otherwise, so it keeps its space in the layout.
        if (position == 0 && media instanceof WebRadios) {
            holder.nextTextView.setVisibility(View.VISIBLE);
        } else {
            holder.nextTextView.setVisibility(View.INVISIBLE);
        }

        holder.overlay.setVisibility(View.VISIBLE);
        if (media instanceof WebRadios) {
            // A colour of -1 means the radio has none, so the app's primary colour is used
            // instead.
            if (((WebRadios) media).getColor() != -1) {
                holder.overlay.setBackgroundColor(((WebRadios) media).getColor());
            } else {
                holder.overlay.setBackgroundColor(BaseApplication.getPrimaryColor());
            }
        } else {
            // Podcasts, mixtapes and a null media all take the fixed podcast colour.
            holder.overlay.setBackgroundColor(convertView.getContext().getResources().getColor(R.color.podcast_color));
        }
        return convertView;
    }
}
