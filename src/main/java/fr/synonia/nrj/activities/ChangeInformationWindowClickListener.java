package fr.synonia.nrj.activities;

import android.support.v7.widget.ListPopupWindow;
import android.view.View;

import fr.synonia.nrj.fragments.SignUpFragment;

/**
 * Captures the popup window instead of the activity. The sign-up form's static toggle receives that
 * window together with the clicked view, and opens or closes the gender popup.
 */
final class ChangeInformationWindowClickListener implements View.OnClickListener {
    private final ListPopupWindow popupWindow;

    private ChangeInformationWindowClickListener(ListPopupWindow listPopupWindow) {
        this.popupWindow = listPopupWindow;
    }

    public static View.OnClickListener create(ListPopupWindow listPopupWindow) {
        return new ChangeInformationWindowClickListener(listPopupWindow);
    }

    @Override
    public void onClick(View view) {
        SignUpFragment.togglePopup(this.popupWindow, view);
    }
}
