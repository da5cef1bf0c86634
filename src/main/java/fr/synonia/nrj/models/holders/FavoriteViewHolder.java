/*
 * Plain holder, not a RecyclerView.ViewHolder, that caches the text and image views of one
 * favorite row and gives each row its own equalizer animation drawable.
 */
package fr.synonia.nrj.models.holders;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.helpers.DrawableUtils;

public class FavoriteViewHolder {

        /**
         * A new instance has not yet assigned equalizerAnimationDrawable, so the branch below
         * always runs and each holder builds a fresh animation for playerAnimate; that view must
         * exist in the layout or setImageDrawable throws a NullPointerException.
         */
        public FavoriteViewHolder(View view) {
            claimTextView = (TextView) view.findViewById(R.id.claim);
            titleTextView       = (TextView) view.findViewById(R.id.title);
            artistTextView      = (TextView) view.findViewById(R.id.artist);
            radioImageView      = (ImageView) view.findViewById(R.id.favoriteRadioImageView);
            favoriteImageView   = (ImageView) view.findViewById(R.id.wallFavoriteImageView);
            playerAnimate       = (ImageView) view.findViewById(R.id.favoriteEqualizer);
            if (equalizerAnimationDrawable == null) {
                equalizerAnimationDrawable  = DrawableUtils.createEqualizerAnimation();
                playerAnimate       .setImageDrawable(equalizerAnimationDrawable);
            }
        }

        public TextView         claimTextView;
        public TextView         titleTextView;
        public TextView         artistTextView;
        public ImageView        radioImageView;
        public ImageView        favoriteImageView;
        public ImageView        playerAnimate;
        /**
         * Same object that playerAnimate displays, so starting or stopping it animates that image.
         */
        public AnimationDrawable    equalizerAnimationDrawable;
    }
