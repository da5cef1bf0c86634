package fr.synonia.nrj.activities;

import android.support.v7.widget.ListPopupWindow;
import android.view.View;

/**
 * Captures the popup window instead of the activity. The static handler receives that window
 * together with the clicked view.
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
        ChangeInformationActivity.togglePopup(this.popupWindow, view);
    }
}
