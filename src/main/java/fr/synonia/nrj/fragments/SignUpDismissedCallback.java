package fr.synonia.nrj.fragments;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;


/**
 * Holds no state, so one shared instance serves every dialog; each press goes to
 * CreateAccountCallback.onSignupDismissed with dialog and action.
 */
final class SignUpDismissedCallback implements MaterialDialog.SingleButtonCallback {
  private static final SignUpDismissedCallback INSTANCE = new SignUpDismissedCallback();

  private SignUpDismissedCallback() {
  }

  public static MaterialDialog.SingleButtonCallback getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(MaterialDialog dialog, DialogAction which) {
    CreateAccountCallback.onSignupDismissed(dialog, which);
  }
}
