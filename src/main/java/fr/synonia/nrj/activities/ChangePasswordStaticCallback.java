package fr.synonia.nrj.activities;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Stateless singleton shared by every dialog. A press dismisses the dialog it came from.
 */
final class ChangePasswordStaticCallback implements MaterialDialog.SingleButtonCallback {
    private static final ChangePasswordStaticCallback instance = new ChangePasswordStaticCallback();

    private ChangePasswordStaticCallback() {
    }

    public static MaterialDialog.SingleButtonCallback getInstance() {
        return instance;
    }

    @Override
    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
    }
}
