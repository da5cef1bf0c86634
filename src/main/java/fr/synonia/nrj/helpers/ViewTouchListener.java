/*
 * Touch listener that holds two views and passes them, with the touched view and event, to
 * ViewReveal.hideCenteredOnTouch.
 */
package fr.synonia.nrj.helpers;

import android.view.MotionEvent;
import android.view.View;

final class ViewTouchListener implements View.OnTouchListener {
  private final View view;
  private final View otherView;

  private ViewTouchListener(View view, View v1) {
    this.view = view;
    otherView = v1;
  }

  public static View.OnTouchListener create(View view, View v1) {
    return new ViewTouchListener(view, v1);
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // this.view is the stored view and view is the touched one; the result tells Android whether
    // the touch was consumed.
    return ViewReveal.hideCenteredOnTouch(
        this.view, otherView, view, motionEvent
    );
  }
}
