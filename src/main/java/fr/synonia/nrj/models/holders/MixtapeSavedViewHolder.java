/*
 * RecyclerView holder for a saved mixtape row that caches its title, image, date, duration, radio
 * title, play/pause area and equalizer image. Like the available-mixtape holder, its constructor
 * tints the play/pause background and creates an equalizer animation, while the PlayButtonHolder
 * is supplied later through the setter.
 */
package fr.synonia.nrj.models.holders;

import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.helpers.DrawableUtils;
import fr.synonia.nrj.ui.alarm.PlayButtonHolder;

//////////////////////////////////////
// View holder for saved mixtape    //
//////////////////////////////////////
public class MixtapeSavedViewHolder extends RecyclerView.ViewHolder {

    public MixtapeSavedViewHolder(View view) {
        super(view);

        mixtapeSavedTitle = (TextView) view.findViewById(R.id.mixtapeSavedTitle);
        mixtapeSavedImageView = (ImageView) view.findViewById(R.id.mixtapeSavedImageView);
        mixtapeSavedDate = (TextView) view.findViewById(R.id.mixtapeSavedDate);
        mixtapeSavedDuration = (TextView) view.findViewById(R.id.mixtapeSavedDuration);
        mixtapeSavedRadioTitle = (TextView) view.findViewById(R.id.mixtapeSavedRadioTitle);
        mixtapeSavedPlayPauseControlLayout = (FrameLayout) view.findViewById(R.id.mixtapeSavedPlayPauseControlLayout);
        // getBackground() must be non-null, so the layout has to set a background on this
        // FrameLayout; SRC_ATOP paints settings_item_color only where that background is opaque.
        mixtapeSavedPlayPauseControlLayout.getBackground().setColorFilter(view.getContext().getResources().getColor(R.color.settings_item_color), PorterDuff.Mode.SRC_ATOP);
        mixtapeSavedEqualizer = (ImageView) view.findViewById(R.id.mixtapeSavedEqualizer);
        // Always taken for a new instance, which gives each saved row its own animation shown by
        // mixtapeSavedEqualizer.
        if (mixtapeSavedEqualizerAnimationDrawable == null) {
            mixtapeSavedEqualizerAnimationDrawable = DrawableUtils.createEqualizerAnimation();
            mixtapeSavedEqualizer.setImageDrawable(mixtapeSavedEqualizerAnimationDrawable);
        }
    }

    /**
     * Null until setPlayPauseButtonController has been called.
     */
    public PlayButtonHolder getPlayPauseButtonController() {
        return playPauseButtonController;
    }

    public void setPlayPauseButtonController(PlayButtonHolder playPauseButtonController) {
        this.playPauseButtonController = playPauseButtonController;
    }

    public TextView             mixtapeSavedTitle;
    public ImageView            mixtapeSavedImageView;
    public TextView             mixtapeSavedDate;
    public TextView             mixtapeSavedDuration;
    public TextView             mixtapeSavedRadioTitle;
    public FrameLayout          mixtapeSavedPlayPauseControlLayout;
    public ImageView            mixtapeSavedEqualizer;
    public AnimationDrawable    mixtapeSavedEqualizerAnimationDrawable;
    private PlayButtonHolder    playPauseButtonController;
}
