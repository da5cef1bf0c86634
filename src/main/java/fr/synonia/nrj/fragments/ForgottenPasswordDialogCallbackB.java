package fr.synonia.nrj.fragments;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;


/**
 * Holds no state, so one shared instance is reused for every dialog; each press goes to
 * ForgottenPasswordFragment$2.access$2900 with dialog and action.
 */
final class ForgottenPasswordDialogCallbackB implements MaterialDialog.SingleButtonCallback {
  private static final ForgottenPasswordDialogCallbackB INSTANCE = new ForgottenPasswordDialogCallbackB();

  private ForgottenPasswordDialogCallbackB() {
  }

  public static MaterialDialog.SingleButtonCallback getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(MaterialDialog dialog, DialogAction which) {
    ForgottenPasswordFragment$2.access$2900(dialog, which);
  }
}
