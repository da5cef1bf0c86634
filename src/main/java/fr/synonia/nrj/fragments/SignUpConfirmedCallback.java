package fr.synonia.nrj.fragments;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;


/**
 * Holds no state, so one shared instance serves every dialog; each press goes to
 * CreateAccountCallback.onSignupConfirmed with dialog and action.
 */
final class SignUpConfirmedCallback implements MaterialDialog.SingleButtonCallback {
  private static final SignUpConfirmedCallback INSTANCE = new SignUpConfirmedCallback();

  private SignUpConfirmedCallback() {
  }

  public static MaterialDialog.SingleButtonCallback getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(MaterialDialog dialog, DialogAction which) {
    CreateAccountCallback.onSignupConfirmed(dialog, which);
  }
}
