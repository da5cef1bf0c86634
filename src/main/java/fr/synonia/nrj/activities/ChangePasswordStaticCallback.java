package fr.synonia.nrj.activities;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Stateless singleton shared by every dialog. It forwards the dialog and the pressed action to a
 * static method on ChangePasswordActivity$1.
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
        ChangePasswordActivity$1.lambda$onClick$0(materialDialog, dialogAction);
    }
}
