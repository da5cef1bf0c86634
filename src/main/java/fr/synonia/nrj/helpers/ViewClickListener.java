/*
 * Click listener that holds three views and passes them, with the clicked view, to
 * ViewReveal.hideAfterRevealFromClick.
 */
package fr.synonia.nrj.helpers;

import android.view.View;

final class ViewClickListener implements View.OnClickListener {
  /**
   * Stored at creation and distinct from the view passed to onClick.
   */
  private final View view;
  private final View otherView;
  private final View thirdView;

  private ViewClickListener(View view, View v1, View v2) {
    this.view = view;
    otherView = v1;
    thirdView = v2;
  }

  public static View.OnClickListener create(View view, View v1, View v2) {
    return new ViewClickListener(view, v1, v2);
  }

  @Override
  public void onClick(View view) {
    // this.view is the stored view; the plain view argument is the one that was clicked.
    ViewReveal.hideAfterRevealFromClick(
        this.view, otherView, thirdView, view
    );
  }
}
