/*
 * Handles the result of the account-creation request that SignUpFragment.submitSignUp sends. On
 * success it hides the fragment's spinner and copies the form values into AppSettings, along with
 * the token and account status from the response. It then sets a tracking user id from the salted
 * hash of the email and shows a confirmation dialog. On failure it shows an error dialog, which
 * offers a retry only when the error carries no account. It then clears the stored tokens and logs
 * out of Facebook. Both paths read the fragment's bound views directly, so those views must still
 * be bound when the response arrives.
 */
package fr.synonia.nrj.fragments;

import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.StringUtils;
import fr.synonia.nrj.models.UserAccountResponse;
import fr.synonia.nrj.models.events.CreateAccountSuccessEvent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class CreateAccountCallback implements Callback<UserAccountResponse> {
    /**
     * The fragment whose views are read when the response arrives, not when the request is sent.
     * Any edit the user makes while the request is running is what gets saved.
     */
    private final SignUpFragment fragment;

    CreateAccountCallback(SignUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(UserAccountResponse userAccountResponse, Response response) {
        onCreateAccountSuccess(userAccountResponse, response);
    }

    /**
     * A null body only hides the spinner. Nothing is saved and no dialog is shown.
     */
    public void onCreateAccountSuccess(UserAccountResponse userAccountResponse, Response response) {
        fragment.progressBar.setVisibility(View.GONE);
        if (userAccountResponse != null) {
            AppSettings appSettings = AppSettings.getInstance(fragment.getActivity());
            // The email comes from the form field, not from the response. The hash below reads it
            // back from AppSettings.
            appSettings.setEmail(fragment.mailEditText.getText().toString());
            appSettings.setToken(userAccountResponse.getToken());
            // The status is stored only when the response includes an account, so without one the
            // previous stored status stays as it was.
            if (userAccountResponse.getAccount() != null)
                appSettings.setAccountStatus(userAccountResponse.getAccount().getStatus());
            appSettings.setLastName(fragment.lastNameEditText.getText().toString());
            appSettings.setFirstName(fragment.firstNameEditText.getText().toString());
            appSettings.setBirthdate(fragment.birthdateEditText.getText().toString());
            appSettings.setGender(fragment.genderEditText.getText().toString());
            appSettings.setZipCode(fragment.zipCodeEditText.getText().toString());
            appSettings.setCountry(fragment.countryEditText.getText().toString());
            // The phone is written only when non-empty, so a blank field leaves any previously
            // stored phone in place.
            if (!TextUtils.isEmpty(fragment.phoneEditText.getText().toString())) {
                appSettings.setPhone(fragment.phoneEditText.getText().toString());
            }
            appSettings.setStreet(fragment.streetEditText.getText().toString());
            appSettings.setCity(fragment.cityEditText.getText().toString());
            appSettings.setMailNewsletter(fragment.mailNRJCheckBox.isChecked());
            appSettings.setMailPartners(fragment.mailPartnerCheckBox.isChecked());
            appSettings.setGame(fragment.joinGameSwitch.isChecked());

            final String hashedEmail = StringUtils.sha1Salted(appSettings.getEmail());

            // If the hash helper returns null, the tracking call is skipped and the rest of the
            // success path still runs.
            if (hashedEmail != null) {
                ScreenTracker.trackUserId("54160", hashedEmail);
            }

            MaterialDialog.Builder builder = new MaterialDialog.Builder(fragment.getActivity())
                    .title(R.string.signup_sent)
                    .content(R.string.signup_sent_content)
                    .positiveText(android.R.string.ok)
                    .onPositive(SignUpConfirmedCallback.getInstance())
                    .onNegative(SignUpDismissedCallback.getInstance());

            // Any exception from showing the dialog is swallowed. The settings saved above stay
            // stored either way.
            try {
                builder.show();
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Posts the success event and leaves the dialog to the library's own dismissal.
     */
    static void onSignupConfirmed(MaterialDialog dialog, DialogAction which) {
        BaseApplication.getBus().post(new CreateAccountSuccessEvent());
    }

    /**
     * Unlike the confirmed handler, this one dismisses the dialog itself after posting the same
     * event.
     */
    static void onSignupDismissed(MaterialDialog dialog, DialogAction which) {
        BaseApplication.getBus().post(new CreateAccountSuccessEvent());
        dialog.dismiss();
    }

    @Override
    public void failure(RetrofitError error) {
        fragment.progressBar.setVisibility(View.GONE);


        // Tries to read a UserAccountResponse out of the error body. A null result, or one with no
        // account, takes the retry branch below.
        UserAccountResponse userAccountResponse = UserAccountResponse.fromError(error);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(fragment.getContext());

        if (userAccountResponse != null && userAccountResponse.getAccount() != null) {
            int status = userAccountResponse.getAccount().getStatus();
            int contentResourceId;

            // Status 0 selects the already-exists message. Every other status, including 1 and 2,
            // shows the generic content with only an OK button and no retry.
            switch (status) {
                case 0:
                    contentResourceId = R.string.account_create_error_exists;
                    break;

                case 1:
                case 2:
                    contentResourceId = R.string.account_create_content;
                    break;

                default:
                    contentResourceId = R.string.account_create_content;
                    break;
            }

            builder
                    .title(R.string.account_create_error)
                    .content(contentResourceId)
                    .positiveText(android.R.string.ok);
        } else {
            // Only here is a retry offered. It goes through onRetry to submitSignUp, which
            // revalidates the form and sends again.
            builder
                    .title(R.string.account_create_error)
                    .content(R.string.account_create_content)
                    .positiveText(R.string.action_retry)
                    .negativeText(R.string.cancel)
                    .onPositive(this::onRetry);
        }

        try {
            builder.show();
        } catch (Exception exception) {
        }

        // This runs after either dialog. The account token and Facebook token are cleared and the
        // Facebook session ends, so a retry starts with no leftover session.
        AppSettings.getInstance(fragment.getActivity()).setToken((String) null);
        AppSettings.getInstance(fragment.getActivity()).setFacebookToken((String) null);
        LoginManager.getInstance().logOut();
    }

    /**
     * Bound as the retry button handler of the failure dialog. The dialog and action arguments are
     * not used.
     */
    void onRetry(MaterialDialog dialog, DialogAction which) {
        fragment.submitSignUp();
    }
}
