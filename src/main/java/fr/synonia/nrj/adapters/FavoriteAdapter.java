/*
 * Backs a ListView of favorite web radios, recycling rows through a FavoriteViewHolder stored as
 * the view tag. Each row shows the radio's logo, its claim and the first track of its cached
 * playlist. The equalizer animation runs only on the row whose radio is the one PlayerManager
 * currently holds, and only while the player is in state 3.
 */
package fr.synonia.nrj.adapters;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.helpers.PicassoHolder;
import fr.synonia.nrj.models.Favorite;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Metadata;
import fr.synonia.nrj.models.Playlist;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.holders.FavoriteViewHolder;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.player.MetadatasService;

import java.util.ArrayList;

public class FavoriteAdapter extends BaseAdapter {
    private ArrayList<Favorite> favorites;

    public FavoriteAdapter(){
        this.favorites = new ArrayList<>();
    }

    public void setFavorites(ArrayList<Favorite> theFavorites) {
        // Keeps the caller's list rather than copying it, so later changes to that list appear on
        // the next refresh.
        this.favorites = theFavorites;

        notifyDataSetChanged();
    }

    public int getCount() {
        return this.favorites.size();
    }

    public Favorite getFavorite(int position) {
        return this.favorites.get(position);
    }

    public Object getItem(int position) {
        return getFavorite(position);
    }

    /**
     * Row ids are just positions, so they are not stable across list changes.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        return bindRowView(position, convertView, viewGroup);
    }

    private View bindRowView(int position, View convertView, ViewGroup viewGroup) {
        FavoriteViewHolder holder;

        // A null convertView means there is no row to recycle: inflate one and keep its holder in
        // the tag so that later recycling skips the view lookups.
        if (convertView == null) {
            View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_favorites, viewGroup, false);
            holder = new FavoriteViewHolder(rootView);
            rootView.setTag(holder);
            convertView = rootView;
        } else {
            holder = (FavoriteViewHolder) convertView.getTag();
        }

        Favorite favorite = getFavorite(position);
        WebRadios webradio = favorite.getWebradio();

        Media currentMedia = PlayerManager.getInstance().getMedia();

        // Animation
        if (currentMedia instanceof WebRadios) {
            // Start/stop logic
            if (((WebRadios) currentMedia).getRadioId() == webradio.getRadioId() && PlayerManager.getInstance().getState() == 3) {
                // A color of -1 means the radio has none, so the app primary color tints the
                // equalizer instead.
                if (webradio.getColor() != -1) {
                    holder.equalizerAnimationDrawable.setColorFilter(webradio.getColor(), PorterDuff.Mode.SRC_ATOP);
                } else {
                    holder.equalizerAnimationDrawable.setColorFilter(BaseApplication.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
                }
                holder.equalizerAnimationDrawable.start();
                holder.playerAnimate.setVisibility(View.VISIBLE);
            } else {
                holder.equalizerAnimationDrawable.stop();
                holder.playerAnimate.setVisibility(View.GONE);
            }
        } else {
            holder.equalizerAnimationDrawable.stop();
            holder.playerAnimate.setVisibility(View.GONE);
        }


        // Radio logo
        final String radioLogoUrl = BaseApplication.buildRadioPicUrl(webradio.getLogo());
        PicassoHolder.getPicasso(BaseApplication.getAppContext()).load(radioLogoUrl).into(holder.radioImageView);

        // Claim
        holder.claimTextView.setText(webradio.getGeoClaim() != null && webradio.getGeoClaim().length() > 0 ? webradio.getGeoClaim() : webradio.getClaim());

        // Artist/title
        Playlist playlist = MetadatasService.getPlaylist(webradio.getRadioId());
        // Text is cleared when there is no playlist or it is empty, so a recycled row does not
        // keep another radio's track.
        if (playlist != null && playlist.getMetadatas().size() > 0) {
            Metadata metadata = (Metadata) playlist.getMetadatas().get(0);

            holder.artistTextView.setText(metadata.getArtistName());
            holder.titleTextView.setText(metadata.getTitle());
        } else {
            holder.artistTextView.setText("");
            holder.titleTextView.setText("");
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
