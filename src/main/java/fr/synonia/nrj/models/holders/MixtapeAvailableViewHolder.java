/*
 * RecyclerView holder for a downloadable mixtape row that caches its texts, image, download and
 * stop buttons, progress views, play/pause area and equalizer image. The constructor tints the
 * play/pause background and attaches a fresh equalizer animation. The PlayButtonHolder is not
 * built here: callers install one with the setter, and the getter returns null until they do.
 */
package fr.synonia.nrj.models.holders;

import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.helpers.DrawableUtils;
import fr.synonia.nrj.ui.alarm.PlayButtonHolder;

///////////////////////////////////////
// View holder for mixtape available //
///////////////////////////////////////
public class MixtapeAvailableViewHolder extends RecyclerView.ViewHolder {

    public MixtapeAvailableViewHolder(View view) {
        super(view);

        mixtapeAvailableTitle                       = (TextView) view.findViewById(R.id.mixtapeAvailableTitle);
        mixtapeAvailableImageView                   = (ImageView) view.findViewById(R.id.mixtapeAvailableImageView);
        mixtapeAvailableDuration                    = (TextView) view.findViewById(R.id.mixtapeAvailableDuration);
        mixtapeAvailableRadioTitle                  = (TextView) view.findViewById(R.id.mixtapeAvailableRadioTitle);
        mixtapeAvailableDownloadButton              = (Button) view.findViewById(R.id.mixtapeAvailableDownloadButton);
        mixtapeAvailableStopButton                  = (ImageButton) view.findViewById(R.id.mixtapeAvailableStopButton);
        mixtapeAvailableProgressBar                 = (ProgressBar) view.findViewById(R.id.mixtapeAvailableProgressBar);
        mixtapeAvailableProgressText                = (TextView) view.findViewById(R.id.mixtapeAvailableProgressText);
        mixtapeAvailablePlayPauseControlLayout      = (FrameLayout) view.findViewById(R.id.mixtapeAvailablePlayPauseControlLayout);
        // Draws settings_item_color over the existing background with SRC_ATOP, which keeps the
        // drawable's shape and alpha but replaces its colors. The layout must give this
        // FrameLayout a background, since getBackground() is used without a null check.
        mixtapeAvailablePlayPauseControlLayout      .getBackground().setColorFilter(view.getContext().getResources().getColor(R.color.settings_item_color), PorterDuff.Mode.SRC_ATOP);
        mixtapeAvailableEqualizer                   = (ImageView) view.findViewById(R.id.mixtapeAvailableEqualizer);
        // Unassigned in a new instance, so every holder creates its own animation; this must come
        // after the equalizer lookup, which supplies the view it is set on.
        if (mixtapeEqualizerAnimationDrawable == null) {
            mixtapeEqualizerAnimationDrawable   = DrawableUtils.createEqualizerAnimation();
            mixtapeAvailableEqualizer           .setImageDrawable(mixtapeEqualizerAnimationDrawable);
        }
    }

    /**
     * Returns whatever the last setter call stored, or null if none was made.
     */
    public PlayButtonHolder getPlayPauseButtonController() {
        return playPauseButtonController;
    }

    /**
     * Only stores the reference; any previous controller is replaced and nothing else is done to
     * it.
     */
    public void setPlayPauseButtonController(PlayButtonHolder playPauseButtonController) {
        this.playPauseButtonController = playPauseButtonController;
    }

    public TextView             mixtapeAvailableTitle;
    public ImageView            mixtapeAvailableImageView;
    public TextView             mixtapeAvailableDuration;
    public TextView             mixtapeAvailableRadioTitle;
    public Button               mixtapeAvailableDownloadButton;
    public ImageButton          mixtapeAvailableStopButton;
    public ProgressBar          mixtapeAvailableProgressBar;
    public TextView             mixtapeAvailableProgressText;
    public FrameLayout          mixtapeAvailablePlayPauseControlLayout;
    public ImageView            mixtapeAvailableEqualizer;
    /**
     * Same object that mixtapeAvailableEqualizer displays, so starting or stopping it animates
     * that image.
     */
    public AnimationDrawable    mixtapeEqualizerAnimationDrawable;
    private PlayButtonHolder    playPauseButtonController;
}
