/*
 * Plain holder that caches the views of the highlighted listening card: track text, menu and
 * favorite buttons, radio and next images, and a seek toolbar with its bar and time labels. Each
 * view is looked up once in the constructor and nothing is configured, so callers set listeners,
 * text and seek ranges themselves.
 */
package fr.synonia.nrj.models.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

public class ListeningHighlightViewHolder {

        public ListeningHighlightViewHolder(View view) {
            titleTextView              = (TextView) view.findViewById(R.id.title);
            artistTextView             = (TextView) view.findViewById(R.id.artist);
            menuButton                 = (ImageButton) view.findViewById(R.id.menuButton);
            favoriteButton             = (ImageButton) view.findViewById(R.id.listeningFavoriteButton);
            radioImageView             = (ImageView) view.findViewById(R.id.listeningHighlightRadioImageView);
            nextImageView              = (ImageView) view.findViewById(R.id.nextImageView);
            // Kept as a plain View. The seek bar and both time labels are searched from the row
            // root, not from inside this toolbar, so their ids must not repeat elsewhere in the
            // row.
            seekToolbarLayout          = view.findViewById(R.id.seekToolbar);
            remainingTimeTextView      = (TextView) view.findViewById(R.id.remainingTimeTextView);
            elapsedTimeTextView        = (TextView) view.findViewById(R.id.elapsedTimeTextView);
            seekBar                    = (SeekBar) view.findViewById(R.id.seekBar);
        }

        public TextView    titleTextView;
        public TextView    artistTextView;
        public ImageButton menuButton;
        public ImageButton favoriteButton;
        public ImageView   radioImageView;
        public ImageView   nextImageView;
        public View        seekToolbarLayout;
        public TextView    remainingTimeTextView;
        public TextView    elapsedTimeTextView;
        public SeekBar     seekBar;

    }
