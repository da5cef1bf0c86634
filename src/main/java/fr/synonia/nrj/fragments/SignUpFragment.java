/*
 * Runs the sign-up form: email, password, names, gender, birthdate, zip code, country, optional
 * phone and address, and newsletter and game choices. A Facebook login can prefill the fields.
 * Focus and text listeners validate fields as the user moves through the form and mark errors on
 * the TextInputLayouts, and changing the CGU checkbox recomputes whether the sign-up button is
 * enabled. submitSignUp validates the whole form, checks the network, and builds an account JSON
 * and a user-info JSON. It sends both through MTSAPI.createAccount with a CreateAccountCallback,
 * which later reads these same views back. The focusedView field is shared state: each focus
 * change sets it, and the text watcher and keyboard hiding both act on it.
 */
package fr.synonia.nrj.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.pswgroup.nostalgie.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.CountrySelectorActivity;
import fr.synonia.nrj.activities.InformationsActivity;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.CountryUtils;
import fr.synonia.nrj.helpers.DeviceUtils;
import fr.synonia.nrj.helpers.StringUtils;
import fr.synonia.nrj.helpers.NetworkUtils;
import fr.synonia.nrj.helpers.ViewAnimations;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends AbstractFragment implements TextWatcher, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener {

    @BindView(R.id.mail_text_input_layout)
    TextInputLayout mailTextInputLayout;
    @BindView(R.id.password_text_input_layout)
    TextInputLayout passwordTextInputLayout;
    @BindView(R.id.last_name_text_input_layout)
    TextInputLayout lastNameTextInputLayout;
    @BindView(R.id.first_name_text_input_layout)
    TextInputLayout firstNameTextInputLayout;
    @BindView(R.id.gender_text_input_layout)
    TextInputLayout genderTextInputLayout;
    @BindView(R.id.birthdate_text_input_layout)
    TextInputLayout birthdateTextInputLayout;
    @BindView(R.id.postal_code_text_input_layout)
    TextInputLayout zipCodeTextInputLayout;
    @BindView(R.id.country_text_input_layout)
    TextInputLayout countryTextInputLayout;
    @BindView(R.id.phone_text_input_layout)
    TextInputLayout phoneTextInputLayout;
    @BindView(R.id.street_text_input_layout)
    TextInputLayout streetTextInputLayout;
    @BindView(R.id.city_text_input_layout)
    TextInputLayout cityTextInputLayout;
    @BindView(R.id.mail_edit_text)
    EditText mailEditText;
    @BindView(R.id.password_edit_text)
    EditText passwordEditText;
    @BindView(R.id.last_name_edit_text)
    EditText lastNameEditText;
    @BindView(R.id.first_name_edit_text)
    EditText firstNameEditText;
    @BindView(R.id.gender_edit_text)
    EditText genderEditText;
    @BindView(R.id.birthdate_edit_text)
    EditText birthdateEditText;
    @BindView(R.id.postal_code_edit_text)
    EditText zipCodeEditText;
    @BindView(R.id.country_edit_text)
    EditText countryEditText;
    @BindView(R.id.phone_edit_text)
    EditText phoneEditText;
    @BindView(R.id.street_edit_text)
    EditText streetEditText;
    @BindView(R.id.city_edit_text)
    EditText cityEditText;
    @BindView(R.id.mail_partner_check_box)
    CheckBox mailPartnerCheckBox;
    @BindView(R.id.mail_nrj_check_box)
    CheckBox mailNRJCheckBox;
    @BindView(R.id.signupFormLayout)
    View signupFormLayout;
    @BindView(R.id.signupFacebookConnect)
    LoginButton loginButton;
    @BindView(R.id.signupButton)
    AppCompatButton signupButton;
    @BindView(R.id.signupCGUCheckBox)
    CheckBox signupCGUCheckBox;
    @BindView(R.id.layout_address)
    LinearLayout layoutAddress;
    @BindView(R.id.join_game_switch)
    SwitchCompat joinGameSwitch;
    @BindView(R.id.cguTextView)
    TextView cguTextView;
    /**
     * Marked nullable for binding, yet onViewCreated, submitSignUp and CreateAccountCallback use
     * it without a check. The layout must therefore contain this view.
     */
    @Nullable
    @BindView(R.id.activityIndicator)
    View progressBar;
    /**
     * Created in onCreate, before onViewCreated registers the login callback on it.
     * onActivityResult forwards results to it so the Facebook login can complete.
     */
    private CallbackManager callbackManager;
    /**
     * Index 0 is male and index 1 is female. The popup, the Facebook gender mapping and the
     * analytics gender dimension all depend on this order.
     */
    private String[] genderOptions;
    /**
     * The last view that gained or lost focus. It is never reset, so after focus leaves a field it
     * still points at that field.
     */
    private View focusedView;


    /**
     * Returns a fragment with an empty arguments bundle. No arguments are read anywhere in this
     * class.
     */
    public static SignUpFragment newInstance() {

        SignUpFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(this.getClass().getSimpleName());
        ScreenTracker.getInstance().trackScreen("Inscription");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_signup;
    }

    /**
     * Every result goes to the Facebook manager first, then request code 1 is checked. Request
     * code 1 is the one onCountryClicked uses.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case 1:
                // Only result code 2 is handled. The intent is read without a null check, so that
                // result must come with data; a blank country name leaves the field as it was.
                switch (resultCode) {
                    case 2:
                        final String countryName = data.getStringExtra("country_name");
                        if (!TextUtils.isEmpty(countryName)) {
                            countryEditText.setText(countryName);
                        }

                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsTracker.getInstance()
                .setLevel(R.integer.NRJLevelAccount)
                .setPage(R.string.NRJPageAccountSignUp)
                .send();


        if (!"radioflavor".contains("mainbrand")) {
            final IndeterminateCircularProgressDrawable indeterminateProgressDrawable = new IndeterminateCircularProgressDrawable(getActivity());
            indeterminateProgressDrawable.setTint(ContextCompat.getColor(getActivity(), R.color.activity_indicator_splash));
            ((ProgressBar) progressBar).setIndeterminateDrawable(indeterminateProgressDrawable);
        }
        // The spinner stays hidden until submitSignUp shows it. CreateAccountCallback hides it
        // again.
        progressBar.setVisibility(View.GONE);

        loginButton.setBackgroundResource(R.drawable.facebook_button);
        loginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        loginButton.setCompoundDrawablePadding(0);

        // The padding is given in dp and converted to pixels. At density 2.0 the left padding is
        // 64 px and the top and bottom are 16 px each.
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        loginButton.setPadding((int) (32 * scale), (int) (8 * scale), 0, (int) (8 * scale));
        loginButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // These permissions cover the email field asked for in the profile request below.
        loginButton.setReadPermissions("public_profile", "email");
        loginButton.setFragment(this);
        // Success leads to the profile request. Cancel does nothing, and an error only shows a
        // dialog.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                requestFacebookProfile(loginResult);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                        .title(R.string.facebook_connect_error)
                        .content(R.string.facebook_connect_content)
                        .positiveText(android.R.string.ok);

                try {
                    builder.show();
                } catch (Exception exception) {
                }
            }

            // Records the Facebook sign-up click, then starts an asynchronous "me" request for the
            // listed fields. The result comes back to fillFormFromProfile.
            public void requestFacebookProfile(LoginResult loginResult) {
                AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelAccount).trackClick(getString(R.string.NRJClickActionAccountSignUpWithFacebook));

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        (object, response) -> fillFormFromProfile(object, response));
                Bundle parameters = new Bundle();
                parameters.putString("fields", "email,birthday,first_name,last_name,gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // JSONObject.getString throws when a key is missing, and the single catch below ends
            // the whole fill. The fields are read in order email, last name, first name, gender,
            // birthday, so a missing last_name leaves only the email filled.
            void fillFormFromProfile(JSONObject object, GraphResponse response) {
                if (object != null) {
                    try {
                        final String email = object.getString("email");
                        // The email is saved to AppSettings before the empty check, so an empty
                        // value is stored too.
                        AppSettings.getInstance(getActivity()).setEmail(email);
                        if (!TextUtils.isEmpty(email)) {
                            mailEditText.setText(email);
                        }

                        final String last_name = object.getString("last_name");
                        if (!TextUtils.isEmpty(last_name)) {
                            lastNameEditText.setText(last_name);
                        }

                        final String first_name = object.getString("first_name");
                        if (!TextUtils.isEmpty(first_name)) {
                            firstNameEditText.setText(first_name);
                        }

                        final String gender = object.getString("gender");
                        if (!TextUtils.isEmpty(gender)) {
                            final String titleGender;
                            // Any gender value other than "male" maps to the second option.
                            if (gender.equals("male")) {
                                titleGender = genderOptions[0];
                            } else {
                                titleGender = genderOptions[1];
                            }
                            genderEditText.setText(titleGender);
                        }

                        final String birthday = object.getString("birthday");
                        if (!TextUtils.isEmpty(birthday)) {
                            // Converts the US-style date into the same yyyy-MM-dd form that
                            // onDateSet writes; "03/25/1990" becomes "1990-03-25".
                            final SimpleDateFormat formatterSrc = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            final SimpleDateFormat formatterDst = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                final String formattedBirthday = formatterDst.format(formatterSrc.parse(birthday));
                                birthdateEditText.setText(formattedBirthday);
                            } catch (ParseException e) {
                                // Partial birthdays (e.g. year only) are left out
                            }
                        }


                    } catch (JSONException e) {
                    }
                }
            }
        });

        // Only the CGU checkbox uses this class as its checked listener, so updateSignupButton
        // runs only when it changes. The join-game switch has its own listener.
        signupCGUCheckBox.setOnCheckedChangeListener(this);
        signupCGUCheckBox.setOnFocusChangeListener(this);

        // The typed fields get both focus and text listeners. Gender, birthdate and country get
        // only focus listeners, because code sets their values.
        mailEditText.setOnFocusChangeListener(this);
        mailEditText.addTextChangedListener(this);

        passwordEditText.setOnFocusChangeListener(this);
        passwordEditText.addTextChangedListener(this);

        lastNameEditText.setOnFocusChangeListener(this);
        lastNameEditText.addTextChangedListener(this);

        firstNameEditText.setOnFocusChangeListener(this);
        firstNameEditText.addTextChangedListener(this);

        zipCodeEditText.setOnFocusChangeListener(this);
        zipCodeEditText.addTextChangedListener(this);

        phoneEditText.setOnFocusChangeListener(this);
        phoneEditText.addTextChangedListener(this);

        streetEditText.setOnFocusChangeListener(this);
        streetEditText.addTextChangedListener(this);

        cityEditText.setOnFocusChangeListener(this);
        cityEditText.addTextChangedListener(this);

        // Built from resources at view creation, so genderOptions is null until then. The Facebook
        // prefill and the popup both need it set.
        genderOptions = new String[]{getString(R.string.gender_male), getString(R.string.gender_female)};
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, genderOptions);

        final ListPopupWindow popup = new ListPopupWindow(getActivity());
        popup.setAdapter(adapter);

        popup.setAnchorView(genderEditText);
        // A modal popup takes outside touches to dismiss itself instead of passing them to the
        // views behind it.
        popup.setModal(true);


        popup.setOnItemClickListener(SignUpItemClickListener.create(this, popup));
        genderEditText.setOnClickListener(SignUpPopupClickListener.create(popup));
        genderEditText.setOnFocusChangeListener(this);

        birthdateEditText.setOnClickListener(SignUpBirthdateClickListener.create(this));
        birthdateEditText.setOnFocusChangeListener(this);

        // Prefills the country only when the device locale's display name is in CountryUtils'
        // list. Submission later looks up its ISO3 code by that same name.
        final String displayCountry = Locale.getDefault().getDisplayCountry();
        if (CountryUtils.getCountryNames().contains(displayCountry)) {
            countryEditText.setText(displayCountry);
        }

        countryEditText.setOnClickListener(SignUpCountryClickListener.create(this));
        countryEditText.setOnFocusChangeListener(this);

        joinGameSwitch.setOnCheckedChangeListener(SignUpCheckedListener.create(this));
    }

    /**
     * The position indexes genderOptions directly. The error is cleared on the layout only, not
     * through setFieldError, so the text colour and selected state stay as they were.
     */
    void onGenderItemSelected(ListPopupWindow popup, AdapterView parent, View view, int position, long id) {
        final String selectedItem = genderOptions[position];
        genderEditText.setText(selectedItem);
        genderTextInputLayout.setError(null);
        popup.dismiss();
    }

    /**
     * Opens the popup when it is hidden and closes it when it is showing.
     */
    public static void togglePopup(ListPopupWindow popup, View view) {
        if (!popup.isShowing()) {
            popup.show();
        } else {
            popup.dismiss();
        }
    }

    /**
     * The picker starts on, and is capped at, 31 December of the year before the current one. A
     * birthday in the current year cannot be chosen.
     */
    void onBirthdateClicked(View view) {
        hideKeyboard();

        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 31);

        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setMaxDate(calendar);
        // The dialog stays open when the activity pauses instead of being closed with it.
        datePickerDialog.dismissOnPause(false);
        datePickerDialog.setAccentColor(ContextCompat.getColor(getContext(), R.color.accent));
        datePickerDialog.autoDismiss(true);
        datePickerDialog.vibrate(true);
        datePickerDialog.setTitle(getString(R.string.signup_hint_birthdate));
        datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Request code 1 is the one onActivityResult checks for the chosen country.
     */
    void onCountryClicked(View view) {
        final Intent countrySelector = new Intent(getActivity(), CountrySelectorActivity.class);
        startActivityForResult(countrySelector, 1);
    }

    /**
     * Shows or hides the address block. validateForm and updateSignupButton require street and
     * city only while this switch is on.
     */
    void onJoinGameChecked(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            ViewAnimations.expand(layoutAddress);
        } else {
            ViewAnimations.collapse(layoutAddress);
        }
    }

    /**
     * Does nothing until some view has had focus. Clearing focus first fires onFocusChange, which
     * validates that field.
     */
    private void hideKeyboard() {
        if (focusedView != null) {
            focusedView.clearFocus();
            final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard before the base class tears the fragment down, while getActivity is still
     * usable.
     */
    @Override
    public void onDestroy() {
        if (focusedView != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        super.onDestroy();
    }

    /**
     * The month arrives zero-based, hence the +1. Year 1990, month 2, day 5 gives "1990-03-05" in
     * the field and "19900305" as analytics dimension 2.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        hideKeyboard();
        birthdateEditText.setText(String.format(Locale.getDefault(), "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
        birthdateTextInputLayout.setError(null);

        AnalyticsTracker.getInstance()
                .setLevel(R.integer.NRJLevelAccount)
                .setPage(R.string.NRJPageAccountSignUp)
                .setDimension(2, String.format(Locale.getDefault(), "%d%02d%02d", year, monthOfYear + 1, dayOfMonth))
                .send();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear + 1);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

    }

    /**
     * Records the click as a sign-up without Facebook, then follows the same path as a retry.
     */
    @OnClick(R.id.signupButton)
    public void onSignupButtonClicked(View view) {
        AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelAccount).trackClick(getString(R.string.NRJClickActionAccountSignUpWithoutFacebook));
        submitSignUp();
    }

    /**
     * Called from the sign-up button, the offline retry dialog and CreateAccountCallback.onRetry.
     * If validation fails it returns with the errors marked and sends nothing.
     */
    final void submitSignUp() {
        if (validateForm()) {

            // When offline, a dialog offers Retry, which calls submitSignUp again and so
            // revalidates before trying.
            if (!NetworkUtils.isNetworkAvailable()) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                        .title(R.string.error_title)
                        .content(R.string.error_network)
                        .positiveText(R.string.action_retry)
                        .negativeText(R.string.cancel)
                        .onPositive(this::onRetryClicked);

                try {
                    builder.show();
                } catch (Exception exception) {
                }
            } else {
                // Shown here and hidden by CreateAccountCallback on both success and failure.
                progressBar.setVisibility(View.VISIBLE);

                final JSONObject userInfo = new JSONObject();

                try {
                    userInfo.put("gender", genderEditText.getText().toString());
                    userInfo.put("birthdate", birthdateEditText.getText().toString());
                    userInfo.put("zipcode", zipCodeEditText.getText().toString());
                    // The country is sent as the ISO3 code that CountryUtils finds for the
                    // displayed name, not as the name itself.
                    userInfo.put("country", CountryUtils.getIso3ByCountryName(countryEditText.getText().toString()));

                    // The optional fields are always present in the payload, as empty strings when
                    // left blank.
                    if (!TextUtils.isEmpty(phoneEditText.getText().toString())) {
                        userInfo.put("phonenumber", phoneEditText.getText().toString());
                    } else {
                        userInfo.put("phonenumber", "");
                    }

                    if (!TextUtils.isEmpty(streetEditText.getText().toString())) {
                        userInfo.put("address", streetEditText.getText().toString());
                    } else {
                        userInfo.put("address", "");
                    }

                    if (!TextUtils.isEmpty(cityEditText.getText().toString())) {
                        userInfo.put("city", cityEditText.getText().toString());
                    } else {
                        userInfo.put("city", "");
                    }

                    userInfo.put("game", joinGameSwitch.isChecked());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final JSONObject params = new JSONObject();
                final JSONObject account = new JSONObject();

                final String deviceId = DeviceUtils.getDeviceId(getActivity());
                try {
                    account.put("email", mailEditText.getText().toString());
                    account.put("password", passwordEditText.getText().toString());
                    account.put("last_name", lastNameEditText.getText().toString());
                    account.put("first_name", firstNameEditText.getText().toString());
                    account.put("device_id", deviceId);
                    // The digest is the salted hash of the API key resource followed by the device
                    // id, so the server can relate it to the device_id sent in the same payload.
                    account.put("digest", StringUtils.sha1Salted(getString(R.string.mts_api_key) + deviceId));
                    account.put("origin", getString(R.string.mts_app_name));

                    // The newsletter keys are added only when checked. When unchecked they are
                    // left out, not sent as false.
                    if (mailNRJCheckBox.isChecked()) {
                        account.put("nrj_newsletter", true);
                    }

                    if (mailPartnerCheckBox.isChecked()) {
                        account.put("partners_newsletter", true);
                    }

                    params.putOpt("account", account);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A new service instance is built for each submission from the base URL resource.
                final MTSAPI mtsapi = ServiceFactory.create(MTSAPI.class).createService(getString(R.string.mts_base_url));

                final Integer version;
                // A version below 2 is passed as null. A resource value of 1 gives null, and 3
                // gives 3.
                if (getResources().getInteger(R.integer.ws_version_number) >= 2) {
                    version = getResources().getInteger(R.integer.ws_version_number);
                } else {
                    version = null;
                }
                // Both JSON objects go as strings. The callback receives this fragment, which it
                // holds until the response arrives.
                mtsapi.createAccount(getString(R.string.url_path_lang), version, DeviceUtils.getDeviceId(getActivity()), params.toString(), userInfo.toString(), new CreateAccountCallback(this));

                AnalyticsTracker dimensionCallback = AnalyticsTracker.getInstance()
                        .setLevel(R.integer.NRJLevelAccount)
                        .setPage(R.string.NRJPageAccountSignUp);

                // Dimension 1 is "1" when the gender text equals the male option and "2" for any
                // other non-empty text.
                if (genderEditText.getText().length() > 0) {
                    dimensionCallback.setDimension(1, genderEditText.getText().toString().equals(getString(R.string.gender_male)) ? "1" : "2");
                }

                if (birthdateEditText.getText().length() > 0) {
                    // The hyphens are removed, so "1990-03-05" is sent as "19900305", matching the
                    // format onDateSet sends.
                    dimensionCallback.setDimension(2, birthdateEditText.getText().toString().replace("-", ""));
                }

                dimensionCallback.send();
            }
        }
    }

    void onRetryClicked(MaterialDialog dialog, DialogAction which) {
        submitSignUp();
    }

    /**
     * Checks every field without stopping at the first failure, so all errors show at once. Street
     * and city are required only while the join-game switch is on. Phone is never required.
     */
    private boolean validateForm() {
        boolean isValid = true;
        final String email = mailEditText.getText().toString();

        // Passes only for non-empty text that matches Patterns.EMAIL_ADDRESS.
        if (email != null && (email == null || email.length() != 0 && Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
            setFieldError(mailEditText, false);
        } else {
            setFieldError(mailEditText, true);
            isValid = false;
        }

        final String password = passwordEditText.getText().toString();
        // The password needs at least 6 characters: "abcde" fails and "abcdef" passes.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            setFieldError(passwordEditText, true);
            isValid = false;
        } else {
            setFieldError(passwordEditText, false);
        }

        if (TextUtils.isEmpty(firstNameEditText.getText().toString())) {
            setFieldError(firstNameEditText, true);
            isValid = false;
        } else {
            setFieldError(firstNameEditText, false);
        }

        if (TextUtils.isEmpty(lastNameEditText.getText().toString())) {
            setFieldError(lastNameEditText, true);
            isValid = false;
        } else {
            setFieldError(lastNameEditText, false);
        }

        if (TextUtils.isEmpty(genderEditText.getText().toString())) {
            setFieldError(genderEditText, true);
            isValid = false;
        } else {
            setFieldError(genderEditText, false);
        }

        if (TextUtils.isEmpty(birthdateEditText.getText().toString())) {
            setFieldError(birthdateEditText, true);
            isValid = false;
        } else {
            setFieldError(birthdateEditText, false);
        }

        if (TextUtils.isEmpty(zipCodeEditText.getText().toString())) {
            setFieldError(zipCodeEditText, true);
            isValid = false;
        } else {
            setFieldError(zipCodeEditText, false);
        }

        if (TextUtils.isEmpty(countryEditText.getText().toString())) {
            setFieldError(countryEditText, true);
            isValid = false;
        } else {
            setFieldError(countryEditText, false);
        }

        // Hiding the keyboard clears focus, which runs onFocusChange on the focused field. Its
        // error state is then set again by the same rules.
        hideKeyboard();

        if (joinGameSwitch.isChecked()) {
            if (TextUtils.isEmpty(streetEditText.getText().toString())) {
                setFieldError(streetEditText, true);
                isValid = false;
            } else {
                setFieldError(streetEditText, false);
            }

            if (TextUtils.isEmpty(cityEditText.getText().toString())) {
                setFieldError(cityEditText, true);
                isValid = false;
            } else {
                setFieldError(cityEditText, false);
            }
        }


        return isValid;
    }

    @OnClick(R.id.cguTextView)
    public void onCGUClicked(View view) {
        final Intent intent = new Intent(getActivity(), InformationsActivity.class);
        // Started from the activity, so the result goes to the activity's onActivityResult, not
        // this fragment's.
        getActivity().startActivityForResult(intent, 0x1A6E);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Records the view on both gain and loss of focus, including the checkbox. Only EditTexts
        // are validated, and only when they lose focus.
        focusedView = view;
        if (!hasFocus && view instanceof EditText) {
            EditText editText = (EditText) view;
            validateField(editText);
        }
    }

    /**
     * Returns true only when the field passes, and marks its error state as a side effect. An
     * empty field always fails. Email must match the email pattern and password must have at least
     * 6 characters; any other non-empty field passes.
     */
    private boolean validateField(EditText editText) {
        boolean isFormValid = false;
        if (TextUtils.isEmpty(editText.getText().toString())) {
            setFieldError(editText, true);
        } else if (editText.equals(mailEditText)) {
            if (!Patterns.EMAIL_ADDRESS.matcher(mailEditText.getText().toString()).matches()) {
                setFieldError(editText, true);
            } else {
                setFieldError(editText, false);
                isFormValid = true;
            }
        } else if (editText.equals(passwordEditText)) {
            if (passwordEditText.getText().length() < 6) {
                setFieldError(editText, true);
            } else {
                setFieldError(editText, false);
                isFormValid = true;
            }
        } else {
            setFieldError(editText, false);
            isFormValid = true;
        }
        return isFormValid;
    }

    private void setFieldError(View view, boolean hasError) {
        // Turns the text to the error colour and sets the selected state, so the drawables can
        // reflect the error.
        if (view instanceof EditText) {
            ((EditText) view).setTextColor(ContextCompat.getColor(getActivity(), hasError ? R.color.form_error_color : R.color.form_color));
            view.setSelected(hasError);
        }


        // Finds the matching TextInputLayout by view id. Email and password get their own messages
        // and the other fields get a generic one. A view with no matching id, such as the
        // checkbox, changes no layout.
        if (view.getId() == mailEditText.getId()) {
            mailTextInputLayout.setErrorEnabled(hasError);
            mailTextInputLayout.setError(hasError ? getString(R.string.error_email) : null);
        } else if (view.getId() == passwordEditText.getId()) {
            passwordTextInputLayout.setErrorEnabled(hasError);
            passwordTextInputLayout.setError(hasError ? getString(R.string.error_password) : null);
        } else if (view.getId() == lastNameEditText.getId()) {
            lastNameTextInputLayout.setErrorEnabled(hasError);
            lastNameTextInputLayout.setError(hasError ? getString(R.string.error_generic_form) : null);
        } else if (view.getId() == firstNameEditText.getId()) {
            firstNameTextInputLayout.setErrorEnabled(hasError);
            firstNameTextInputLayout.setError(hasError ? getString(R.string.error_generic_form) : null);
        } else if (view.getId() == genderEditText.getId()) {
            genderTextInputLayout.setErrorEnabled(hasError);
            genderTextInputLayout.setError(hasError ? getString(R.string.error_generic_form) : null);
        } else if (view.getId() == birthdateEditText.getId()) {
            birthdateTextInputLayout.setErrorEnabled(hasError);
            birthdateTextInputLayout.setError(hasError ? getString(R.string.error_generic_form) : null);
        } else if (view.getId() == zipCodeEditText.getId()) {
            zipCodeTextInputLayout.setErrorEnabled(hasError);
            zipCodeTextInputLayout.setError(hasError ? getString(R.string.error_generic_form) : null);
        } else if (view.getId() == countryEditText.getId()) {
            countryTextInputLayout.setErrorEnabled(hasError);
            countryTextInputLayout.setError(hasError ? getString(R.string.error_generic_form) : null);
        } else if (view.getId() == streetEditText.getId()) {
            streetTextInputLayout.setErrorEnabled(hasError);
            streetTextInputLayout.setError(hasError ? getString(R.string.error_generic_form) : null);
        } else if (view.getId() == cityEditText.getId()) {
            cityTextInputLayout.setErrorEnabled(hasError);
            cityTextInputLayout.setError(hasError ? getString(R.string.error_generic_form) : null);
        }

        // Showing or clearing error text changes the field's height, so the form is laid out
        // again.
        signupFormLayout.requestLayout();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * One watcher is shared by all the typed fields, so it validates whichever view last had
     * focus. That is normally the field being typed in.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (focusedView != null && focusedView instanceof EditText) {
            validateField((EditText) focusedView);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateSignupButton();
    }

    /**
     * Each validateField call runs, with no short-circuit, so every invalid field is marked, even
     * ones the user has not reached yet. The button is enabled only when the CGU box is checked
     * and all required fields pass.
     */
    private void updateSignupButton() {
        boolean enableSignup = signupCGUCheckBox.isChecked();
        if (!validateField(mailEditText)) {
            enableSignup = false;
        }
        if (!validateField(passwordEditText)) {
            enableSignup = false;
        }
        if (!validateField(lastNameEditText)) {
            enableSignup = false;
        }
        if (!validateField(firstNameEditText)) {
            enableSignup = false;
        }
        if (!validateField(genderEditText)) {
            enableSignup = false;
        }
        if (!validateField(birthdateEditText)) {
            enableSignup = false;
        }
        if (!validateField(zipCodeEditText)) {
            enableSignup = false;
        }
        if (!validateField(countryEditText)) {
            enableSignup = false;
        }
        if (joinGameSwitch.isChecked()) {
            if (!validateField(streetEditText)) {
                enableSignup = false;
            }
            if (!validateField(cityEditText)) {
                enableSignup = false;
            }
        }

        signupButton.setEnabled(enableSignup);

        // On API 21 the button's background tint does not follow the enabled state by itself
        if (Build.VERSION.SDK_INT == 21) {
            if (enableSignup) {
                // A single empty state set matches every state, so this one colour applies whether
                // the button is pressed, enabled or disabled.
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{}
                        },
                        new int[]{
                                ContextCompat.getColor(getActivity(), R.color.primary)
                        }
                );
                signupButton.setSupportBackgroundTintList(colorStateList);
            } else {
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{}
                        },
                        new int[]{
                                0xFFC8C8C8
                        }
                );
                signupButton.setSupportBackgroundTintList(colorStateList);
            }
        }
    }
}
