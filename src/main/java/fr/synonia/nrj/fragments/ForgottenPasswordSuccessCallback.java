package fr.synonia.nrj.fragments;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.models.events.ForgottenPasswordSuccess;


/**
 * Holds no state, so one shared instance is reused for every dialog; a press on the reset
 * confirmation tells the bus that the reset mail was sent.
 */
final class ForgottenPasswordSuccessCallback implements MaterialDialog.SingleButtonCallback {
  private static final ForgottenPasswordSuccessCallback INSTANCE = new ForgottenPasswordSuccessCallback();

  private ForgottenPasswordSuccessCallback() {
  }

  public static MaterialDialog.SingleButtonCallback getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(MaterialDialog dialog, DialogAction which) {
    BaseApplication.getBus().post(new ForgottenPasswordSuccess());
  }
}
