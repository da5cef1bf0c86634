/*
 * Builds drawables for the UI: a looping equalizer animation made of randomly ordered frames, and
 * a tinted copy of a drawable resource.
 */
package fr.synonia.nrj.helpers;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;

import java.util.Random;

public class DrawableUtils {

  /**
   * Loads frames through the application context, so it needs the application to be set up first.
   */
  public static AnimationDrawable createEqualizerAnimation() {
		/*
		 * Create a new AnimationDrawable
		 */
    AnimationDrawable animation = new AnimationDrawable();

    // The random index below is drawn from 0 to length minus 1, so it always selects one of these
    // six frames.
    int[] drawableIds = {
        R.drawable.equalizer_frame_1, R.drawable.equalizer_frame_2,
        R.drawable.equalizer_frame_3, R.drawable.equalizer_frame_4,
        R.drawable.equalizer_frame_5, R.drawable.equalizer_frame_6
    };

    // duration of each frame in ms
    final int animationDuration = 100;

    // random sequence of equalizer frames
    for (int i = 0; i <= 100; i++) {
      // The loop runs for i from 0 to 100, giving 101 frames of 100 ms each, about 10.1 seconds
      // before the sequence repeats.
      Random r = new Random();
      int rand = r.nextInt(drawableIds.length);
      animation.addFrame(ContextCompat.getDrawable(
          BaseApplication.getAppContext(),
          drawableIds[rand]), animationDuration);
    }

    // Not one-shot, so the frame sequence restarts after its last frame.
    animation.setOneShot(false);
		return animation;
	}

  /**
   * Returns a wrapped drawable tinted with the color resource; callers must use the returned
   * object, not the original.
   */
  public static Drawable tintDrawable(Context context, int pDrawableRes, int pColorRes) {
    Drawable unwrappedDrawable = ContextCompat.getDrawable(context, pDrawableRes);
    // Wrap the drawable and set tint
    Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
    // mutate gives this drawable its own state, so the tint does not spread to other drawables
    // loaded from the same resource.
    DrawableCompat.setTint(wrappedDrawable.mutate(), ContextCompat.getColor(context, pColorRes));
    return wrappedDrawable;
  }
}
