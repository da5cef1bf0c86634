/*
 * Feeds a grid of web radio logos split into blocks of spanFactor times pageSize slots, where
 * every block after the first starts with an extra slot. wallRadios keeps every radio added
 * through addRadios, and filteredRadios holds the subset shown; getCount and getRadio translate
 * between grid positions and that subset. Each cell shows the logo, a favorite badge from
 * AppSettings, an overlay for the radio PlayerManager holds, and an equalizer while the player is
 * in state 3. Filtering rebuilds filteredRadios and posts FilterFinishedEvent on the application
 * bus.
 */
package fr.synonia.nrj.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.DrawableUtils;
import fr.synonia.nrj.helpers.PicassoHolder;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.FilterFinishedEvent;
import fr.synonia.nrj.player.PlayerManager;

import java.util.ArrayList;
import java.util.Locale;

public class WallRadioAdapter extends BaseAdapter implements Filterable {
    /**
     * Block height multiplier: 6 when spans are used and 200 otherwise, which makes blocks far
     * larger.
     */
    private float spanFactor = 6;
    private Context context;
    private final String logoBaseUrl;
    private final float pageSize;
    private LayoutInflater inflater;
    /**
     * Both lists stay null until the first addRadios call; until then getCount returns 0.
     */
    public ArrayList<WebRadios> wallRadios;
    public ArrayList<WebRadios> filteredRadios;
    private final RadioFilter filter;

    public WallRadioAdapter(Context context, String logoBaseUrl, int pageSize, boolean useSpan) {
        this.context = context;
        this.pageSize = pageSize;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.logoBaseUrl = logoBaseUrl;
        this.filter = new RadioFilter();
        if (!useSpan) this.spanFactor = 200;
    }

    public int getCount() {
        int items = 0;
        if (this.filteredRadios != null) {
            // One extra slot per block start after the first; later blocks hold one radio less.
            // Example with pageSize 10 and spanFactor 6: 130 radios give ceil((130 - 60) / 59) = 2,
            // so the count is 132.
            int blockSize = (int) this.spanFactor * (int) this.pageSize;
            Double sectionsCount = Math.max(0, Math.ceil((this.filteredRadios.size() - blockSize) / (double) (blockSize - 1)));
            items = Math.round(this.filteredRadios.size() + sectionsCount.intValue());
        }
        return items;
    }

    /**
     * Maps a grid position back to filteredRadios, subtracting one slot per completed block. With
     * a block of 60, positions 0 to 59 give indexes 0 to 59, position 60 gives index 0 again,
     * position 61 gives 60 and position 121 gives 119. Returns null at or beyond getCount.
     */
    public WebRadios getRadio(int position) {
        WebRadios wallRadio = null;
        int items = getCount();

        if (items > 0 && position < items) {
            if (position % (this.spanFactor * this.pageSize) == 0) {
                wallRadio = this.filteredRadios.get(0);
            } else {
                wallRadio = this.filteredRadios.get(position - position / ((int) this.spanFactor * (int) this.pageSize));
            }
        }
        return wallRadio;
    }

    public Object getItem(int position) {
        return getRadio(position);
    }

    /**
     * Falls back to id 0 when the position has no radio.
     */
    public long getItemId(int position) {
        WebRadios wallRadio = getRadio(position);

        return wallRadio != null ? wallRadio.getId() : 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        WallViewHolder holder;

        // The equalizer drawable is created once per inflated cell and kept in the holder, so
        // recycled cells reuse and restart the same animation.
        if (convertView == null) {
            holder = new WallViewHolder();
            convertView = this.inflater.inflate(R.layout.griditem_wallradio, parent, false);
            holder.radioImageView = (ImageView) convertView.findViewById(R.id.wallRadioImageView);
            holder.favoriteImageView = (ImageView) convertView.findViewById(R.id.wallFavoriteImageView);
            holder.equalizerImageView = (ImageView) convertView.findViewById(R.id.wallEqualizerImageView);
            holder.overlayView = convertView.findViewById(R.id.wallOverlay);
            holder.equalizerDrawable = DrawableUtils.createEqualizerAnimation();
            holder.equalizerImageView.setImageDrawable(holder.equalizerDrawable);
            convertView.setTag(holder);
        } else {
            holder = (WallViewHolder) convertView.getTag();
        }

        WebRadios radio = getRadio(position);

        holder.favoriteImageView.setVisibility( AppSettings.getInstance(context).isFavorite(radio) ? View.VISIBLE : View.INVISIBLE);

        Media currentMedia = PlayerManager.getInstance().getMedia();

        //Play/stop overlay
        if (currentMedia instanceof WebRadios && ((WebRadios) currentMedia).getRadioId() == radio.getRadioId()) {
            holder.overlayView.setVisibility(View.VISIBLE);
        } else {
            holder.overlayView.setVisibility(View.GONE);
        }

        //Player equalizer
        if (currentMedia instanceof WebRadios && ((WebRadios) currentMedia).getRadioId() == radio.getRadioId() && PlayerManager.getInstance().getState() == 3) {
            // A color of -1 on the playing radio falls back to the app primary color.
            if (((WebRadios) currentMedia).getColor() != -1) {
                holder.equalizerDrawable.setColorFilter(((WebRadios) currentMedia).getColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.equalizerDrawable.setColorFilter(BaseApplication.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
            }
            holder.equalizerDrawable.start();
            holder.equalizerImageView.setVisibility(View.VISIBLE);
        } else {
            // Stopping here keeps a recycled cell from animating for a radio that is no longer
            // playing.
            holder.equalizerDrawable.stop();
            holder.equalizerImageView.setVisibility(View.INVISIBLE);
        }


        if (radio != null) {
            // Spaces in the logo name become %20 before it is appended to the base url; other
            // characters are left as they are.
            String logoUrl = String.format(Locale.getDefault(), "%s%s", this.logoBaseUrl, radio.getLogo().replace(" ", "%20"));
            // skipMemoryCache makes Picasso bypass its memory cache on each bind, with the
            // placeholder shown until the logo loads.
            PicassoHolder.getPicasso(this.context).load(logoUrl).placeholder(R.drawable.placeholder_wall).skipMemoryCache().into(holder.radioImageView);
        }

        return convertView;
    }

    // Filter
    public Filter getFilter() {
        return this.filter;
    }

    private class RadioFilter extends Filter {

        protected Filter.FilterResults performFiltering(CharSequence aCharSequence) {

            FilterResults results = new FilterResults();
            // Sized for the case where every radio matches; a null query leaves it empty.
            ArrayList<WebRadios> radios = new ArrayList<>(wallRadios.size());

            if (aCharSequence != null) {
                final String val = aCharSequence.toString();

                int size = wallRadios.size();

                for (int i = 0; i < size; i++) {
                    WebRadios radio = wallRadios.get(i);
                    if (radio.match(val)) {
                        radios.add(radio);
                    }
                }
            }

            results.values = radios;
            results.count = radios.size();

            return results;
        }

        protected void publishResults(CharSequence aCharSequence, Filter.FilterResults aFilterResults) {
            // Clears and refills the existing list in place instead of replacing it, so any code
            // holding the public filteredRadios reference sees the new results.
            filteredRadios.clear();
            filteredRadios.addAll((ArrayList) aFilterResults.values);

            BaseApplication.getBus().post(new FilterFinishedEvent());

            notifyDataSetChanged();
        }
    }

    public void addRadios(ArrayList<WebRadios> theRadios) {
        if (wallRadios == null) {
            wallRadios = new ArrayList<>();
        }

        if (filteredRadios == null) {
            filteredRadios = new ArrayList<>();
        }

        if (theRadios != null) {
            // New radios go into both lists unfiltered, so radios added while a filter is active
            // appear even if they would not match it.
            wallRadios.addAll(theRadios);
            filteredRadios.addAll(theRadios);

            notifyDataSetChanged();
        }
    }

    //
    // Model classes
    //

    public static class WallViewHolder {
        /**
         * Per-cell view references kept in the convertView tag so that getView skips findViewById
         * on recycled cells.
         */
        public ImageView radioImageView;
        public ImageView favoriteImageView;
        public ImageView equalizerImageView;
        public View overlayView;
        public AnimationDrawable equalizerDrawable;
    }
}
