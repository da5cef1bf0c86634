/*
 * Plain holder that caches the root layout, the title, artist and next texts, the radio image and
 * an overlay view of one listening row; it only looks views up and sets nothing.
 */
package fr.synonia.nrj.models.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

public class ListeningViewHolder {

        public ListeningViewHolder(View view) {
            // The root must be a LinearLayout, or this cast throws ClassCastException when the
            // holder is built.
            listeningRootView = (LinearLayout) view.findViewById(R.id.listeningRootView);
            titleTextView     = (TextView) view.findViewById(R.id.title);
            artistTextView    = (TextView) view.findViewById(R.id.artist);
            nextTextView      = (TextView) view.findViewById(R.id.next);
            radioImageView    = (ImageView) view.findViewById(R.id.listeningMusicImageView);
            // Kept as a plain View, so only generic View properties such as visibility or alpha
            // can be changed without a cast.
            overlay           = view.findViewById(R.id.listeningMusicImageViewOverlay);
        }

        public LinearLayout listeningRootView;
        public TextView     titleTextView;
        public TextView     artistTextView;
        public TextView     nextTextView;
        public ImageView    radioImageView;
        public View         overlay;
    }
