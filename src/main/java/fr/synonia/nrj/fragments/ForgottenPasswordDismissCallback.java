package fr.synonia.nrj.fragments;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;


/**
 * Holds no state, so one shared instance is reused for every dialog; a press dismisses the dialog
 * it came from.
 */
final class ForgottenPasswordDismissCallback implements MaterialDialog.SingleButtonCallback {
  private static final ForgottenPasswordDismissCallback INSTANCE = new ForgottenPasswordDismissCallback();

  private ForgottenPasswordDismissCallback() {
  }

  public static MaterialDialog.SingleButtonCallback getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(MaterialDialog dialog, DialogAction which) {
    dialog.dismiss();
  }
}
