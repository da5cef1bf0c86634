/*
 * Plain holder for the listening screen's player controls: share, like and dislike buttons, a
 * media route button, a seek toolbar and a play/pause area. Besides caching the views, the
 * constructor hands the play/pause FrameLayout to a PlayButtonHolder along with the media that the
 * PlayerManager singleton currently holds, so the controller exists as soon as the holder does.
 */
package fr.synonia.nrj.models.holders;

import android.support.v7.app.MediaRouteButton;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.ui.alarm.PlayButtonHolder;

public class ListeningPlayerViewHolder {

        public ListeningPlayerViewHolder(View view) {
            shareImageButton                      = (ImageButton) view.findViewById(R.id.share);
            likeImageButton                       = (Button) view.findViewById(R.id.like);
            playPauseControlLayout                = (FrameLayout) view.findViewById(R.id.playPauseControlLayout);
            dislikeImageButton                    = (Button) view.findViewById(R.id.dislike);
            // The view at this id must be a support-library MediaRouteButton, or the cast throws
            // when the holder is built.
            chromecastMediaRouteButton            = (MediaRouteButton) view.findViewById(R.id.chromecast);
            seekToolbarLayout                     = view.findViewById(R.id.seekToolbar);
            seekBar                               = (SeekBar) view.findViewById(R.id.seekBar);
            remainingTimeTextView                 = (TextView) view.findViewById(R.id.remainingTimeTextView);
            elapsedTimeTextView                   = (TextView) view.findViewById(R.id.elapsedTimeTextView);

            // The field is still unassigned in a new instance, so the controller is always created
            // here. getMedia() is read once, at construction time, and playPauseControlLayout must
            // already have been found above.
            if (playPauseButtonController == null) {
                playPauseButtonController = new PlayButtonHolder(view.getContext(), playPauseControlLayout, PlayerManager.getInstance().getMedia());
            }
        }

        public ImageButton      shareImageButton;
        public Button       likeImageButton;
        public FrameLayout      playPauseControlLayout;
        public Button           dislikeImageButton;
        public MediaRouteButton chromecastMediaRouteButton;
        public View             seekToolbarLayout;
        public SeekBar          seekBar;
        public TextView         remainingTimeTextView;
        public TextView         elapsedTimeTextView;

        /**
         * Holding this reference keeps the controller reachable for as long as the holder is.
         */
        private PlayButtonHolder playPauseButtonController;


    }
