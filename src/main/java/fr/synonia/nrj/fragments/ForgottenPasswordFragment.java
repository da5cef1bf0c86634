/*
 * Screen where the user enters an email and asks for a password reset. Each keystroke checks the
 * email and enables the button. A click checks the email again and the network, builds a JSON
 * account payload with email, device id and a salted digest, and posts it through MTSAPI. A
 * progress indicator shows while the request runs. Success shows a confirmation dialog, and
 * failure shows a dialog chosen from the parsed error body or the HTTP status; the retry paths
 * call submitPasswordReset again. A Facebook CallbackManager is created in onCreate and receives
 * activity results.
 */
package fr.synonia.nrj.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.helpers.DeviceUtils;
import fr.synonia.nrj.helpers.StringUtils;
import fr.synonia.nrj.helpers.NetworkUtils;
import fr.synonia.nrj.models.UserAccountResponse;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;

import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgottenPasswordFragment extends AbstractFragment implements TextWatcher {

    @BindView(R.id.forgottenEmailEditText)
    EditText forgottenEmailEditText;
    @BindView(R.id.forgottenEmailErrorTextView)
    TextView forgottenEmailErrorTextView;
    @BindView(R.id.forgottenButton)
    AppCompatButton forgottenButton;
    /**
     * Typed as View; it is cast to ProgressBar when its indeterminate drawable is replaced.
     */
    @Nullable
    @BindView(R.id.activityIndicator)
    View progressBar;

    private CallbackManager callbackManager;

    /**
     * The arguments Bundle is set but left empty.
     */
    public static ForgottenPasswordFragment newInstance() {
        ForgottenPasswordFragment fragment = new ForgottenPasswordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forgotten_password;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the callback manager only once onCreate has created it.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(getClass().getSimpleName());
        // The cast expects the host to be an AppCompatActivity; any other host makes it throw
        // ClassCastException.
        ActionBar supportActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.login_forgotten_password);
            supportActionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(getActivity(), R.drawable.ic_back_arrow));
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.getInstance()
                .setLevel(R.integer.NRJLevelAccount)
                .setPage(R.string.NRJPageAccountForgottenPassword)
                .send();
        // "radiob" does not contain "radioa", so this branch always runs and the tinted circular
        // drawable is always installed.
        if (!"radiob".contains("radioa")) {
            IndeterminateCircularProgressDrawable indeterminateCircularProgressDrawable = new IndeterminateCircularProgressDrawable(getActivity());
            indeterminateCircularProgressDrawable.setTint(ContextCompat.getColor(getActivity(), R.color.activity_indicator_splash));
            ((ProgressBar)progressBar).setIndeterminateDrawable(indeterminateCircularProgressDrawable);
        }

        // Only on API 21 exactly is the button tinted with the primary colour; the empty state
        // array in the ColorStateList matches every state.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{}
                    },
                    new int[]{
                            ContextCompat.getColor(getActivity(), R.color.primary)
                    }
            );
            forgottenButton.setSupportBackgroundTintList(colorStateList);
        }
        // Stays hidden until a request starts.
        progressBar.setVisibility(View.GONE);
        // Checks the email on every edit, through onTextChanged.
        forgottenEmailEditText.addTextChangedListener(this);
    }

    @Override
    public void onDestroy() {
        // The keyboard is hidden before super.onDestroy. The fragment's view is already gone at this
        // point, so the activity window's token is used instead.
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
        super.onDestroy();
    }

    @OnClick(R.id.forgottenButton)
    public void onForgottenButtonClicked(View view) {
        submitPasswordReset();
    }

    final void submitPasswordReset() {
        // An invalid email only shows the error state and sends nothing; the retry buttons call
        // this method again, so the current field text is checked once more.
        if(isEmailValid()) {
            if (!NetworkUtils.isNetworkAvailable()) {
                // With no network, retry calls this method again, while cancel only closes the
                // dialog.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                        .title(R.string.error_title)
                        .content(R.string.error_network)
                        .positiveText(R.string.action_retry)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                submitPasswordReset();
                            }
                        });
                try {
                    // Any exception from show is swallowed, so nothing appears.
                    builder.show();
                } catch (Exception e) {

                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                JSONObject payload = new JSONObject();
                JSONObject accountJson = new JSONObject();
                String deviceId = DeviceUtils.getDeviceId(getActivity());
                try {
                    accountJson.put("email", forgottenEmailEditText.getText().toString());
                    accountJson.put("device_id", deviceId);
                    // The digest is sha1Salted over the API key string followed by the device id,
                    // and it is computed on each request.
                    accountJson.put("digest", StringUtils.sha1Salted(getString(R.string.mts_api_key) + deviceId));
                    payload.putOpt("account", accountJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MTSAPI mtsapi = ServiceFactory.create(MTSAPI.class).createService(getString(R.string.mts_base_url));
                // The version is sent only when the configured number is 2 or more; 1 gives null
                // and 3 gives 3.
                Integer wsVersion = getResources().getInteger(R.integer.ws_version_number) >= 2 ? getResources().getInteger(R.integer.ws_version_number) : null;
                mtsapi.postResetPassword(getString(R.string.url_path_lang), wsVersion, DeviceUtils.getDeviceId(getActivity()), payload.toString(), new Callback<ResponseCallback>() {
                    @Override
                    public void success(ResponseCallback responseCallback, Response response) {
                        onResetSuccess(responseCallback, response);
                    }

                    void onResetSuccess(final ResponseCallback responseCallback, Response response) {
                        // Returns early once the fragment is detached or unbind has set
                        // progressBar to null, so a late response touches no views.
                        if (getActivity() == null || progressBar == null) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                                .title(R.string.reset_password_success)
                                .content(R.string.reset_password_success_content)
                                .positiveText(android.R.string.ok)
                                .onPositive(ForgottenPasswordSuccessCallback.getInstance())
                                .onNegative(ForgottenPasswordDismissCallback.getInstance());
                        try {
                            builder.show();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (getActivity() == null || progressBar == null) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        // Yields null when the error body has no account to read, which leads to
                        // the connection-error branch.
                        UserAccountResponse userAccountResponse = UserAccountResponse.fromError(error);
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                        if (userAccountResponse != null && userAccountResponse.getAccount() != null) {
                            int content;
                            // Status 0 shows the "exists" message; 1, 2 and any other status show
                            // account_create_content.
                            switch (userAccountResponse.getAccount().getStatus()) {
                                case 0:
                                    content = R.string.account_create_error_exists;
                                    break;
                                case 1:
                                case 2:
                                    content = R.string.account_create_content;
                                    break;
                                default:
                                    content = R.string.account_create_content;
                            }
                            builder.title(R.string.account_create_error)
                                    .content(content)
                                    .positiveText(android.R.string.ok);
                        } else {
                            builder.title(R.string.account_connect_error);
                            // A 401 reply gives an OK-only dialog; any other status, or no
                            // response at all, offers retry.
                            if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                                builder.content(R.string.account_connect_content_unknown)
                                        .positiveText(android.R.string.ok);
                            } else {
                                builder.content(R.string.account_connect_content)
                                        .positiveText(R.string.action_retry)
                                        .negativeText(R.string.cancel)
                                        .onPositive((dialog, which) -> retryReset(dialog, which));
                            }
                        }
                        try {
                            builder.show();
                        } catch (Exception e) {

                        }
                    }

                    void retryReset(MaterialDialog dialog, DialogAction which) {
                        submitPasswordReset();
                    }
                });
            }
        }
    }

    /**
     * Empty text or text that fails Patterns.EMAIL_ADDRESS counts as invalid, and the field's
     * error display is updated as a side effect.
     */
    private boolean isEmailValid() {
        boolean error = false;
        String emailString = forgottenEmailEditText.getText().toString();
        if (emailString != null && emailString.length() != 0 &&
                Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
            setEmailFieldError(forgottenEmailEditText, false);
        } else {
            setEmailFieldError(forgottenEmailEditText, true);
            error = true;
        }
        return !error;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Same check as isEmailValid, but its result also drives the button; before the first edit
        // the button keeps whatever state the layout gives it.
        boolean error = false;
        String emailString = forgottenEmailEditText.getText().toString();
        if (emailString != null && emailString.length() != 0 &&
                Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
            setEmailFieldError(forgottenEmailEditText, false);
        } else {
            setEmailFieldError(forgottenEmailEditText, true);
            error = true;
        }
        forgottenButton.setEnabled(!error);
        // On API 21 only, the tint follows the enabled state: primary colour when enabled and
        // white when disabled.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            if (forgottenButton.isEnabled()) {
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{}
                        },
                        new int[]{
                                ContextCompat.getColor(getActivity(), R.color.primary)
                        }
                );
                forgottenButton.setSupportBackgroundTintList(colorStateList);
            } else {
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{}
                        },
                        new int[]{
                                ContextCompat.getColor(getActivity(), R.color.white)
                        }
                );
                forgottenButton.setSupportBackgroundTintList(colorStateList);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void setEmailFieldError(EditText editText, boolean isError) {
        // Acts only when given the email field itself, which is what every caller here passes.
        if (editText.getId() == forgottenEmailEditText.getId()) {
            if (isError) {
                forgottenEmailEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.form_error_color));
                // The selected flag is switched along with the colours, so state-aware drawables
                // on the field can follow the error state.
                forgottenEmailEditText.setSelected(true);
                forgottenEmailErrorTextView.setVisibility(View.VISIBLE);
            } else {
                forgottenEmailEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.form_color));
                forgottenEmailEditText.setSelected(false);
                forgottenEmailErrorTextView.setVisibility(View.GONE);
            }
        }
    }
}
