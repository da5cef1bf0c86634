package fr.synonia.nrj.fragments;

import android.support.v7.widget.ListPopupWindow;
import android.view.View;


/**
 * Holds only the popup and no fragment; each click hands the popup and clicked view to static
 * SignUpFragment.togglePopup.
 */
final class SignUpPopupClickListener implements View.OnClickListener {
  private final ListPopupWindow popupWindow;

  private SignUpPopupClickListener(ListPopupWindow popupWindow) {
    this.popupWindow = popupWindow;
  }

  public static View.OnClickListener create(ListPopupWindow popupWindow) {
    return new SignUpPopupClickListener(popupWindow);
  }

  @Override
  public void onClick(View v) {
    SignUpFragment.togglePopup(popupWindow, v);
  }
}
