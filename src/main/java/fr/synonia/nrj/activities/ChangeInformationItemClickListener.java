/*
 * Turns an item click in a ListPopupWindow into a call on
 * ChangeInformationActivity.onGenderSelected. It passes the popup window it was built with, along
 * with all of the click's arguments.
 */
package fr.synonia.nrj.activities;

import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.AdapterView;

final class ChangeInformationItemClickListener implements AdapterView.OnItemClickListener {
  private final ChangeInformationActivity activity;

  private final ListPopupWindow window;

  private ChangeInformationItemClickListener(ChangeInformationActivity activity,
      ListPopupWindow window) {
    this.activity = activity;
    this.window = window;
  }

  /**
   * The constructor is private, so this factory is the only way to build the listener.
   */
  public static AdapterView.OnItemClickListener create(ChangeInformationActivity activity,
      ListPopupWindow window) {
    return new ChangeInformationItemClickListener(activity, window);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    activity.onGenderSelected(window, parent, view, position, id);
  }
}
