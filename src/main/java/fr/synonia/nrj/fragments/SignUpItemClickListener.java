/*
 * Relays item clicks to SignUpFragment.onGenderItemSelected, adding the ListPopupWindow captured
 * at creation to the parent, view, position and id, so the fragment receives the popup the choice
 * came from.
 */
package fr.synonia.nrj.fragments;

import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.AdapterView;


final class SignUpItemClickListener implements AdapterView.OnItemClickListener {
  private final SignUpFragment fragment;

  /**
   * Set once in the constructor; each listener serves the one popup it was created with.
   */
  private final ListPopupWindow popupWindow;

  private SignUpItemClickListener(SignUpFragment fragment, ListPopupWindow popupWindow) {
    this.fragment = fragment;
    this.popupWindow = popupWindow;
  }

  public static AdapterView.OnItemClickListener create(SignUpFragment fragment,
      ListPopupWindow popupWindow) {
    return new SignUpItemClickListener(fragment, popupWindow);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    this.fragment.onGenderItemSelected(popupWindow, parent, view, position, id);
  }
}
