/*
 * A dialog button callback that binds one radio entry to the wall activity. When pressed, it
 * passes that entry, the dialog and the pressed action together to the activity's
 * favourite-removal method.
 */
package fr.synonia.nrj.activities;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fr.synonia.nrj.models.WebRadios;

final class WallActivityRadiosCallback implements MaterialDialog.SingleButtonCallback {
    private final WallActivity activity;
    /**
     * This is fixed when the callback is created, so each dialog needs its own callback for the
     * radio it concerns.
     */
    private final WebRadios radios;

    private WallActivityRadiosCallback(WallActivity wallActivity, WebRadios webRadios) {
        this.activity = wallActivity;
        this.radios = webRadios;
    }

    public static MaterialDialog.SingleButtonCallback create(WallActivity wallActivity, WebRadios webRadios) {
        return new WallActivityRadiosCallback(wallActivity, webRadios);
    }

    @Override
    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        // The dialog and action are forwarded rather than handled here, so dismissing the dialog
        // or checking which button was pressed is left to the activity method.
        this.activity.removeFavoriteRadio(this.radios, materialDialog, dialogAction);
    }
}
