/*
 * Animates a view group open or closed by changing its layout height each frame, and clears any
 * direct EditText children first. Duration scales with height so both directions move at 1dp per
 * millisecond.
 */
package fr.synonia.nrj.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;

public class ViewAnimations {
  /**
   * @param v ViewGroup on which you want to perform the expand action
   */
  public static void expand(final ViewGroup v) {
    // Only direct children are checked; EditTexts nested deeper keep their text.
    for (int i = 0; i < v.getChildCount(); i++) {
      View view = v.getChildAt(i);
      if (view instanceof EditText) {
        ((EditText) view).setText("");
      }

    }
    // Measures at the parent's exact width with unlimited height to find the full open height; the
    // parent must be a View that has already been laid out.
    v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    final int targetHeight = v.getMeasuredHeight();

    // Starting from height 0 while VISIBLE makes the group grow from nothing instead of showing
    // fully open first.
    v.getLayoutParams().height = 0;
    v.setVisibility(View.VISIBLE);
    Animation a = new Animation() {
      @Override
      protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        // At the last frame the height becomes WRAP_CONTENT, so later changes to the content still
        // resize the group.
        v.getLayoutParams().height = interpolatedTime == 1
            ? ViewGroup.LayoutParams.WRAP_CONTENT
            : (int) (targetHeight * interpolatedTime);
        v.requestLayout();
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };

    // Expansion speed of 1dp/ms
    a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
    // For a target of 300 px at density 2.0, the duration set above is 150 ms.
    v.startAnimation(a);
  }

  /**
   * @param v ViewGroup on which you want to perform the collapse action
   */
  public static void collapse(final ViewGroup v) {
    for (int i = 0; i < v.getChildCount(); i++) {
      View view = v.getChildAt(i);
      if (view instanceof EditText) {
        ((EditText) view).setText("");
      }

    }
    // Uses the last measured height, so the group must have been laid out before collapsing.
    final int initialHeight = v.getMeasuredHeight();

    Animation a = new Animation() {
      @Override
      protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        // The last frame only sets GONE and leaves the layout height at its previous small value;
        // expand later resets it to 0 anyway.
        if (interpolatedTime == 1) {
          v.setVisibility(View.GONE);
        } else {
          v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
          v.requestLayout();
        }
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };

    // Collapse speed of 1dp/ms
    a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
    // For a 300 px group at density 2.0, the duration set above is 150 ms.
    v.startAnimation(a);
  }
}
