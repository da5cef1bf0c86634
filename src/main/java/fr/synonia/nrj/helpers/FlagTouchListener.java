/*
 * Touch listener that holds a flag and three views and passes them, with the touched view and
 * event, to ViewReveal.hideAfterRevealOnTouch.
 */
package fr.synonia.nrj.helpers;

import android.view.MotionEvent;
import android.view.View;

final class FlagTouchListener implements View.OnTouchListener {
  /**
   * Fixed at creation and passed unchanged on every touch.
   */
  private final boolean flag;
  private final View view;
  private final View otherView;
  private final View thirdView;

  private FlagTouchListener(boolean flag, View view, View v1, View v2) {
    this.flag = flag;
    this.view = view;
    otherView = v1;
    thirdView = v2;
  }

  public static View.OnTouchListener create(boolean flag, View view, View v1, View v2) {
    return new FlagTouchListener(flag, view, v1, v2);
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // this.view is the stored view, while the plain view argument is the one that received the
    // touch; the returned value tells Android whether the event was consumed.
    return ViewReveal.hideAfterRevealOnTouch(
        flag, this.view, otherView, thirdView, view, motionEvent
    );
  }
}
