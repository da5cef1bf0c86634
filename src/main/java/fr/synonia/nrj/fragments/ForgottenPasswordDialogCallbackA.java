package fr.synonia.nrj.fragments;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;


/**
 * Holds no state, so one shared instance is reused for every dialog; each press goes to
 * ForgottenPasswordFragment$2.access$2800 with dialog and action.
 */
final class ForgottenPasswordDialogCallbackA implements MaterialDialog.SingleButtonCallback {
  private static final ForgottenPasswordDialogCallbackA INSTANCE = new ForgottenPasswordDialogCallbackA();

  private ForgottenPasswordDialogCallbackA() {
  }

  public static MaterialDialog.SingleButtonCallback getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(MaterialDialog dialog, DialogAction which) {
    ForgottenPasswordFragment$2.access$2800(dialog, which);
  }
}
