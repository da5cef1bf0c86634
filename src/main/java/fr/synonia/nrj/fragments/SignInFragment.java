/*
 * Presents an email and password sign-in form, checks it as the user types, and trades the
 * credentials for a token over a REST call. Focus and text listeners on both fields call
 * validateField, which marks errors and enables or disables the sign-in button. attemptSignIn runs
 * the full form check, then a network check, then posts the account JSON. On a token it saves
 * account data in AppSettings, fetches marketing preferences with a second call, and then posts
 * SignInSuccessEvent. Failures show a dialog picked from the account status or the HTTP status,
 * and clear the stored tokens.
 */
package fr.synonia.nrj.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.DeviceUtils;
import fr.synonia.nrj.helpers.NetworkUtils;
import fr.synonia.nrj.helpers.StringUtils;
import fr.synonia.nrj.models.UserAccountResponse;
import fr.synonia.nrj.models.events.ForgottenPasswordClickEvent;
import fr.synonia.nrj.models.events.SignInSuccessEvent;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;

import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignInFragment extends AbstractFragment implements TextWatcher, View.OnFocusChangeListener {


    private static final String TAG = SignInFragment.class.getSimpleName();

    @BindView(R.id.signinButton)
    AppCompatButton signinButton;

    @BindView(R.id.mail_text_input_layout)
    TextInputLayout mailTextInputLayout;

    @BindView(R.id.mail_edit_text)
    EditText mailEditText;

    @BindView(R.id.password_text_input_layout)
    TextInputLayout passwordTextInputLayout;

    @BindView(R.id.password_edit_text)
    EditText passwordEditText;

    @BindView(R.id.signinForgottenPasswordButton)
    AppCompatButton signinForgottenPasswordButton;

    /**
     * Bound as optional, so it is looked up with a plain findViewById and is null if the layout
     * lacks this id.
     */
    @Nullable @BindView(R.id.activityIndicator)
    View progressBar;

    /**
     * Last field whose focus changed. onTextChanged revalidates it on each edit, and onDestroy
     * uses its window token to hide the keyboard.
     */
    private View focusedView;

    /**
     * Creates the fragment with an empty arguments Bundle, so no values are passed in.
     */
    public static SignInFragment newInstance() {

        SignInFragment signInFragment = new SignInFragment();

        Bundle bundle = new Bundle();
        signInFragment.setArguments(bundle);
        return signInFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(getClass().getSimpleName());
        ScreenTracker.getInstance().trackScreen("Connexion");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_signin;
    }

    /**
     * Listeners are attached only at the end, after the views are bound and the indicator is
     * hidden, so validation cannot run against unbound fields.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelAccount).setPage(R.string.NRJPageAccountSignIn).send();

        // Custom tint for the progress indicator on non-NRJ brands
        if(!"nostalgieliban".contains("nrj")) {
            // The literal "nostalgieliban" does not contain "nrj", so this condition holds and the
            // block always runs.
            IndeterminateCircularProgressDrawable progrssDrawable = new IndeterminateCircularProgressDrawable(getActivity());
            progrssDrawable.setTint(ContextCompat.getColor(getActivity(), R.color.activity_indicator_splash));
            ((ProgressBar) progressBar).setIndeterminateDrawable(progrssDrawable);
        }

        // Only on API 21, the forgotten-password button gets a one-entry tint list; an empty state
        // array matches every state, so the button is white in all states.
        if (Build.VERSION.SDK_INT == 21){
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{}
                    },
                    new int[]{
                            ContextCompat.getColor(
                                    getActivity(),
                                    R.color.white)
                    });
            signinForgottenPasswordButton.setSupportBackgroundTintList(colorStateList);
        }

        // Stays hidden until a token request is in flight.
        progressBar.setVisibility(View.GONE);
        mailEditText.addTextChangedListener(this);
        mailEditText.setOnFocusChangeListener(this);
        passwordEditText.addTextChangedListener(this);
        passwordEditText.setOnFocusChangeListener(this);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Recorded on both gain and loss of focus. On loss the field is validated, so leaving an
        // empty field shows its error at once.
        focusedView = v;
        if ( ! hasFocus){
            validateField((EditText)v);
        }
    }

    private void attemptSignIn() {

        // Steps run in a fixed order: form check, network check, spinner, request body, call.
        // Every retry dialog re-enters here, so each retry repeats the checks.
        if ( ! validateForm())
            return;

        if ( ! NetworkUtils.isNetworkAvailable()) {

            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(R.string.error_title)
                    .content(R.string.error_network)
                    .positiveText(R.string.action_retry)
                    .negativeText(R.string.cancel)
                    .onPositive(this::retrySignIn);
            // Any exception from showing the dialog is discarded, and the method returns without
            // sending a request either way.
            try {
                builder.show();
            }
            catch (Exception e)
            {}
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        // The body has the shape {"account":{"email":...,"password":...}}. A JSONException is only
        // printed, so the request is still sent.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonAccount = new JSONObject();
        try {
            jsonAccount.put("email", mailEditText.getText().toString());
            jsonAccount.put("password", passwordEditText.getText().toString());
            jsonObject.putOpt("account", jsonAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MTSAPI service = (MTSAPI) ServiceFactory.create(MTSAPI.class).createService(getString(R.string.mts_base_url));

        // The version is sent only when the resource value is at least 2; for example 1 gives null
        // and 3 gives 3. wsVersion is a copy that is never reassigned, so the inner callback can
        // capture it.
        Integer ws_version = null;
        if (getResources().getInteger(R.integer.ws_version_number) >= 2) {
            ws_version = getResources().getInteger(R.integer.ws_version_number);
        }
        Integer wsVersion = ws_version;

        // Sends the language path, the optional version and the device id along with the JSON
        // body; the anonymous Callback handles the reply.
        service.postGetToken(getString(R.string.url_path_lang), ws_version, DeviceUtils.getDeviceId(getActivity()), jsonObject.toString(), new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleTokenResponse((UserAccountResponse) o, response);
            }

            // Counts as success only when the response is non-null and carries a non-empty token.
            // Anything else falls through to the retry dialog.
            public void handleTokenResponse(UserAccountResponse userAccountResponse, Response response){

                // Hidden before the branch, so both the success path and the dialog path stop the
                // spinner.
                progressBar.setVisibility(View.GONE);

                if((userAccountResponse != null) && ( ! TextUtils.isEmpty(userAccountResponse.getToken())))
                {
                    AppSettings settings = AppSettings.getInstance(getActivity());
                    settings.setToken(userAccountResponse.getToken());
                    // Account status is stored only when the response includes an account object.
                    if(userAccountResponse.getAccount() != null)
                        settings.setAccountStatus(userAccountResponse.getAccount().getStatus());
                    settings.setEmail(mailEditText.getText().toString());

                    // A salted SHA-1 of the email is set as a screen-tracking custom parameter,
                    // and only when the hash is non-null.
                    String hash = StringUtils.sha1Salted(mailEditText.getText().toString());
                    if(hash != null)
                        ScreenTracker.setCustomParameter("54160",hash);


                    if(userAccountResponse.getAccount() != null) {
                        settings.setUid(userAccountResponse.getAccount().getUid());
                        settings.setMailNewsletter(userAccountResponse.getAccount().isNrj_newsletter());
                        settings.setMailPartners(userAccountResponse.getAccount().isPartners_newsletter());
                    }

                    // The second request body carries the email, the device id, the new token, the
                    // stored Facebook token, and a digest of the API key joined with the device
                    // id.
                    JSONObject jsonObject = new JSONObject();
                    String device = DeviceUtils.getDeviceId(getActivity());
                    try {
                        jsonObject.put("email", mailEditText.getText().toString());
                        jsonObject.put("device_id", device);
                        jsonObject.put("token", userAccountResponse.getToken());
                        jsonObject.put("fb_token", AppSettings.getInstance(getActivity()).getFacebookToken());

                        jsonObject.put("digest", StringUtils.sha1Salted(getString(R.string.mts_api_key) + device));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Success and failure of the marketing call both post SignInSuccessEvent, so
                    // sign-in completes even when this call fails. The marketing fields are just
                    // not saved in that case.
                    service.getAccountMarketing(getString(R.string.url_path_lang), wsVersion, device, jsonObject.toString(), new Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            handleMarketing((com.google.gson.JsonObject) o, response);
                        }

                        public void handleMarketing(com.google.gson.JsonObject o, Response response){

                            // Each key is applied only if it is present, and a null body skips all
                            // of them.
                            if(o != null) {

                                if (o.has("game")) {
                                    if (o.get("game").getAsBoolean()) {
                                        settings.setGame(true);
                                    } else {
                                        settings.setGame(false);
                                    }
                                }

                                // Any gender value other than "femme", ignoring case, maps to
                                // male. For example "FEMME" gives female, while "homme" or ""
                                // gives male.
                                if (o.has("gender")) {
                                    if (o.get("gender").getAsString().equalsIgnoreCase("femme")) {
                                        settings.setGender(getString(R.string.gender_female));
                                    } else {
                                        settings.setGender(getString(R.string.gender_male));
                                    }
                                }

                                if (o.has("birthdate"))
                                    settings.setBirthdate(o.get("birthdate").getAsString());
                            }

                            BaseApplication.getBus().post(new SignInSuccessEvent());
                        }

                        @Override
                        public void failure(RetrofitError error) {

                            BaseApplication.getBus().post(new SignInSuccessEvent());
                        }
                    });
                }
                else
                {
                    // Reached when the reply lacks a token. Retry calls attemptSignIn again
                    // through retryConnect.
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                    builder.title(R.string.account_connect_error)
                            .content(R.string.account_connect_content)
                            .positiveText(R.string.action_retry)
                            .negativeText(R.string.cancel)
                            .onPositive(this::retryConnect);
                    builder.show();
                }
            }

            void retryConnect(MaterialDialog dialog, DialogAction which) {
                attemptSignIn();
            }

            @Override
            public void failure(RetrofitError error) {

                progressBar.setVisibility(View.GONE);

                // When the error body parses to an account, the status picks the message: 0 gives
                // the "exists" text, and every other status gives account_create_content. Both
                // come with only an OK button.
                UserAccountResponse response = UserAccountResponse.fromError(error);

                int content_msg;
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

                if ((response !=null) && (response.getAccount() != null)) {
                    switch (response.getAccount().getStatus()) {
                        case 0: {
                            content_msg = R.string.account_create_error_exists;
                            break;
                        }
                        case 1: {
                            content_msg = R.string.account_create_content;
                            break;
                        }
                        case 2: {
                            content_msg = R.string.account_create_content;
                            break;
                        }
                        default:
                            content_msg = R.string.account_create_content;
                    }

                    builder.title(R.string.account_connect_error)
                            .content(content_msg)
                            .positiveText(android.R.string.ok);
                }
                else
                {
                    // With no account in the error, a 401 shows the credentials-mismatch message
                    // with OK only. Any other status, or no response at all, shows a dialog with
                    // retry and cancel.
                    if ((error.getResponse() != null) && (error.getResponse().getStatus() == 401)){

                        builder.title(R.string.account_connect_error)
                                .content(R.string.account_connect_notmatch_content)
                                .positiveText(android.R.string.ok);
                    }
                    else
                    {
                        builder.title(R.string.account_connect_error)
                                .content(R.string.account_connect_content)
                                .positiveText(R.string.action_retry)
                                .negativeText(R.string.cancel)
                                .onPositive(this::retryCreateAccount);
                    }
                }

                try {
                    builder.show();
                }
                catch (Exception e)
                {}

                // After every failure both the token and the Facebook token are set to null, so no
                // earlier session stays stored.
                AppSettings.getInstance(getActivity()).setToken((String) null);
                AppSettings.getInstance(getActivity()).setFacebookToken((String) null);

            }

            void retryCreateAccount(MaterialDialog dialog, DialogAction which) {
                attemptSignIn();
            }
        });
    }

    void retrySignIn(MaterialDialog dialog, DialogAction which) {
        attemptSignIn();
    }

    /**
     * Both fields are always checked and marked, so all errors show at once. The email must be
     * non-empty and match Patterns.EMAIL_ADDRESS, and the password needs at least 6 characters:
     * "abc12" fails and "abc123" passes.
     */
    private boolean validateForm() {

        boolean cancel = false;

        String emailStr = mailEditText.getText().toString();
        if ((emailStr != null) && ((emailStr.length() == 0) || ( ! Patterns.EMAIL_ADDRESS.matcher(emailStr).matches()))) {

            cancel = true;
            setFieldError(mailEditText, true);
        }
        else
            setFieldError(mailEditText, false);

        String passwordStr = passwordEditText.getText().toString();
        if(TextUtils.isEmpty(passwordStr) || passwordStr.length() < 6) {

            cancel = true;
            setFieldError(passwordEditText, true);
        }
        else
            setFieldError(passwordEditText, false);


        if(cancel)
            return false;

        return true;
    }

    /**
     * Recolors the text and sets the selected state for an EditText, then toggles the error on the
     * input layout whose field id matches. A view matching neither id gets no error-message
     * change.
     */
    private void setFieldError(View v, boolean visible)
    {
        String errorMessage = null;

        if ((v instanceof EditText)) {

            ((EditText)v).setTextColor(ContextCompat.getColor(getActivity(), visible ? R.color.form_error_color : R.color.form_color));
            v.setSelected(visible);
        }

        if (v.getId() == mailEditText.getId())
        {
            mailTextInputLayout.setErrorEnabled(visible);
            // Passing null removes the message when the field is valid.
            mailTextInputLayout.setError(visible ? getString(R.string.error_email) : null);
        }

        else if (v.getId() == passwordEditText.getId())
        {
            passwordTextInputLayout.setErrorEnabled(visible);
            passwordTextInputLayout.setError(visible ? getString(R.string.error_password) : errorMessage);
        }
    }

    /**
     * Wired by the generated binding through a debouncing listener.
     */
    @OnClick(R.id.signinButton)
    public void onSigninButtonClicked(View signinButton) {

        attemptSignIn();
    }

    @OnClick(R.id.signinForgottenPasswordButton)
    public void onSigninForgottenPasswordButtonClicked(View forgottenPasswordButton) {

        // Navigation to password recovery is left to whoever subscribes to this bus event.
        BaseApplication.getBus().post(new ForgottenPasswordClickEvent());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


        // Revalidates the last focused field on each edit, so the button's enabled state follows
        // the typing.
        if(focusedView != null && focusedView instanceof EditText) {

            validateField((EditText)focusedView);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Checks one field only. An empty field is invalid, the email is checked by pattern, the
     * password needs length 6 or more, and any other EditText is valid. The button is then enabled
     * from this single result, so it reflects the last field checked; attemptSignIn rechecks the
     * whole form.
     */
    private boolean validateField(EditText editText)
    {
        boolean valid = false;

        if(editText != null)
        {
            if(editText.getText().length() == 0)
            {
                setFieldError(editText, true);
                valid =  false;
            }
            else if (editText.equals(mailEditText))
            {
                if(!Patterns.EMAIL_ADDRESS.matcher(mailEditText.getText().toString()).matches())
                {

                    setFieldError(editText, true);
                    valid = false;
                }
                else
                {
                    setFieldError(editText, false);
                    valid = true;
                }
            }
            else if (editText.equals(passwordEditText))
            {
                if(passwordEditText.getText().length() < 6)
                {
                    setFieldError(editText,true);
                    valid =  false;
                }
                else
                {
                    setFieldError(editText,false);
                    valid = true;
                }
            }
            else
            {
                setFieldError(editText,false);
                valid = true;
            }

            signinButton.setEnabled(valid);

            // On API 21 the button tint is set directly: the primary color when valid, and the
            // fixed color value otherwise.
            if ((Build.VERSION.SDK_INT == 21)) {
                ColorStateList colorStateList;
                if (valid) {
                    colorStateList = new ColorStateList(
                            new int[][]{
                                    new int[]{}
                            },
                            new int[]{
                                    ContextCompat.getColor(
                                            getActivity(),
                                            R.color.primary)
                            });
                    signinButton.setSupportBackgroundTintList(colorStateList);
                } else {
                    colorStateList = new ColorStateList(
                            new int[][]{
                                    new int[]{}
                            },
                            new int[]{
                                    -3618616
                            });
                    signinButton.setSupportBackgroundTintList(colorStateList);
                }
            }
        }

        return valid;
    }

    @Override
    public void onDestroy() {

        // Hides the soft keyboard using the last focused field's window token. This is skipped if
        // no field ever changed focus.
        if (focusedView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        super.onDestroy();
    }
}
