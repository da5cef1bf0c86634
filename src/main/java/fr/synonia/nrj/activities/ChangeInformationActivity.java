package fr.synonia.nrj.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pswgroup.nostalgie.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fr.synonia.nrj.abstracts.AbstractActivity;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.CountryUtils;
import fr.synonia.nrj.helpers.DeviceUtils;
import fr.synonia.nrj.helpers.NetworkUtils;
import fr.synonia.nrj.helpers.StringUtils;
import fr.synonia.nrj.helpers.ViewAnimations;
import fr.synonia.nrj.models.UserAccountResponse;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Edits the signed-in listener's personal information: the sign-up form filled from the settings.
 * The e-mail names the account and the password has its own screen, so both stay out of the form.
 * Saving sends the account update and, once the server has accepted it, keeps the values in the
 * settings and closes with RESULT_OK (the settings screen opens this with request code 6969).
 */
public class ChangeInformationActivity extends AbstractActivity implements DatePickerDialog.OnDateSetListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mail_text_input_layout)
    TextInputLayout mailTextInputLayout;
    @BindView(R.id.mail_edit_text)
    EditText mailEditText;
    @BindView(R.id.password_text_input_layout)
    TextInputLayout passwordTextInputLayout;
    @BindView(R.id.password_edit_text)
    EditText passwordEditText;
    @BindView(R.id.last_name_text_input_layout)
    TextInputLayout lastNameTextInputLayout;
    @BindView(R.id.last_name_edit_text)
    EditText lastNameEditText;
    @BindView(R.id.first_name_text_input_layout)
    TextInputLayout firstNameTextInputLayout;
    @BindView(R.id.first_name_edit_text)
    EditText firstNameEditText;
    @BindView(R.id.gender_text_input_layout)
    TextInputLayout genderTextInputLayout;
    @BindView(R.id.gender_edit_text)
    EditText genderEditText;
    @BindView(R.id.birthdate_text_input_layout)
    TextInputLayout birthdateTextInputLayout;
    @BindView(R.id.birthdate_edit_text)
    EditText birthdateEditText;
    @BindView(R.id.postal_code_text_input_layout)
    TextInputLayout zipCodeTextInputLayout;
    @BindView(R.id.postal_code_edit_text)
    EditText zipCodeEditText;
    @BindView(R.id.country_text_input_layout)
    TextInputLayout countryTextInputLayout;
    @BindView(R.id.country_edit_text)
    EditText countryEditText;
    @BindView(R.id.join_game_switch)
    SwitchCompat joinGameSwitch;
    @BindView(R.id.layout_address)
    LinearLayout layoutAddress;
    @BindView(R.id.phone_text_input_layout)
    TextInputLayout phoneTextInputLayout;
    @BindView(R.id.phone_edit_text)
    EditText phoneEditText;
    @BindView(R.id.street_text_input_layout)
    TextInputLayout streetTextInputLayout;
    @BindView(R.id.street_edit_text)
    EditText streetEditText;
    @BindView(R.id.city_text_input_layout)
    TextInputLayout cityTextInputLayout;
    @BindView(R.id.city_edit_text)
    EditText cityEditText;
    @BindView(R.id.save)
    AppCompatButton save;
    @BindView(R.id.activityIndicator)
    View progressBar;

    /** Index 0 is male and index 1 female, as in the sign-up form. */
    private String[] genderOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_information);
        ButterKnife.bind(this);

        try {
            setSupportActionBar(toolbar);
        } catch (Throwable ignored) {
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.settings_actionbar)));
            actionBar.setTitle(R.string.change_information_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back_arrow));
        }
        progressBar.setVisibility(View.GONE);

        final AppSettings settings = AppSettings.getInstance(this);
        mailEditText.setText(settings.getEmail());
        mailEditText.setEnabled(false);
        passwordTextInputLayout.setVisibility(View.GONE);
        lastNameEditText.setText(settings.getLastName());
        firstNameEditText.setText(settings.getFirstName());
        genderEditText.setText(settings.getGender());
        birthdateEditText.setText(settings.getBirthdate());
        zipCodeEditText.setText(settings.getZipCode());
        countryEditText.setText(settings.getCountry());
        phoneEditText.setText(settings.getPhone());
        streetEditText.setText(settings.getStreet());
        cityEditText.setText(settings.getCity());
        joinGameSwitch.setChecked(settings.isGame());
        layoutAddress.setVisibility(settings.isGame() ? View.VISIBLE : View.GONE);

        genderOptions = new String[]{getString(R.string.gender_male), getString(R.string.gender_female)};
        final ListPopupWindow popup = new ListPopupWindow(this);
        popup.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, genderOptions));
        popup.setAnchorView(genderEditText);
        popup.setModal(true);
        popup.setOnItemClickListener(ChangeInformationItemClickListener.create(this, popup));
        genderEditText.setOnClickListener(ChangeInformationWindowClickListener.create(popup));

        birthdateEditText.setOnClickListener(ChangeInformationBClickListener.create(this));
        countryEditText.setOnClickListener(ChangeInformationAClickListener.create(this));
        joinGameSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ViewAnimations.expand(layoutAddress);
            } else {
                ViewAnimations.collapse(layoutAddress);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The country selector answers request 1 with result code 2 and the name in "country_name".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2 && data != null && !TextUtils.isEmpty(data.getStringExtra("country_name"))) {
            countryEditText.setText(data.getStringExtra("country_name"));
            countryTextInputLayout.setError(null);
        }
    }

    void openCountrySelector(View view) {
        startActivityForResult(new Intent(this, CountrySelectorActivity.class), 1);
    }

    /**
     * Opens the date picker on 31 December of last year at the latest, as the sign-up form does.
     */
    void showBirthdatePicker(View view) {
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 31);

        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setMaxDate(calendar);
        datePickerDialog.setAccentColor(ContextCompat.getColor(this, R.color.accent));
        datePickerDialog.setTitle(getString(R.string.signup_hint_birthdate));
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based: year 1990, month 2, day 5 gives "1990-03-05".
        birthdateEditText.setText(String.format(Locale.getDefault(), "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
        birthdateTextInputLayout.setError(null);
    }

    void onGenderSelected(ListPopupWindow popup, AdapterView parent, View view, int position, long id) {
        genderEditText.setText(genderOptions[position]);
        genderTextInputLayout.setError(null);
        popup.dismiss();
    }

    @OnClick(R.id.save)
    void onSaveClicked(View view) {
        if (!validateForm()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            offerRetry(R.string.error_network, view);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);

        final AppSettings settings = AppSettings.getInstance(this);
        final String deviceId = DeviceUtils.getDeviceId(this);
        final JSONObject params = new JSONObject();
        final JSONObject account = new JSONObject();
        final JSONObject userInfo = new JSONObject();
        try {
            account.put("email", settings.getEmail());
            account.put("last_name", lastNameEditText.getText().toString());
            account.put("first_name", firstNameEditText.getText().toString());
            account.put("device_id", deviceId);
            account.put("token", settings.getToken());
            account.put("fb_token", settings.getFacebookToken());
            account.put("digest", StringUtils.sha1Salted(getString(R.string.mts_api_key) + deviceId));
            params.putOpt("account", account);

            userInfo.put("gender", genderEditText.getText().toString());
            userInfo.put("birthdate", birthdateEditText.getText().toString());
            userInfo.put("zipcode", zipCodeEditText.getText().toString());
            userInfo.put("country", CountryUtils.getIso3ByCountryName(countryEditText.getText().toString()));
            userInfo.put("phonenumber", phoneEditText.getText().toString());
            userInfo.put("address", streetEditText.getText().toString());
            userInfo.put("city", cityEditText.getText().toString());
            userInfo.put("game", joinGameSwitch.isChecked());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Integer version = getResources().getInteger(R.integer.ws_version_number) >= 2 ? getResources().getInteger(R.integer.ws_version_number) : null;
        final MTSAPI mtsapi = ServiceFactory.create(MTSAPI.class).createService(getString(R.string.mts_base_url));
        mtsapi.updateAccount(getString(R.string.url_path_lang), version, deviceId, params.toString(), userInfo.toString(), new Callback<UserAccountResponse>() {
            @Override
            public void success(UserAccountResponse userAccountResponse, Response response) {
                progressBar.setVisibility(View.GONE);
                settings.setLastName(lastNameEditText.getText().toString());
                settings.setFirstName(firstNameEditText.getText().toString());
                settings.setGender(genderEditText.getText().toString());
                settings.setBirthdate(birthdateEditText.getText().toString());
                settings.setZipCode(zipCodeEditText.getText().toString());
                settings.setCountry(countryEditText.getText().toString());
                settings.setPhone(phoneEditText.getText().toString());
                settings.setStreet(streetEditText.getText().toString());
                settings.setCity(cityEditText.getText().toString());
                settings.setGame(joinGameSwitch.isChecked());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                progressBar.setVisibility(View.GONE);
                offerRetry(R.string.change_information_error, view);
            }
        });
    }

    /**
     * Retry saves again, through the form's validation.
     */
    private void offerRetry(int content, View view) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.error_title)
                .content(content)
                .positiveText(R.string.action_retry)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> onSaveClicked(view));
        try {
            builder.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Every required field is checked, so all their errors show at once. Street and city are
     * required only while the game switch is on, as in the sign-up form.
     */
    private boolean validateForm() {
        boolean valid = requireText(lastNameTextInputLayout, lastNameEditText);
        valid &= requireText(firstNameTextInputLayout, firstNameEditText);
        valid &= requireText(genderTextInputLayout, genderEditText);
        valid &= requireText(birthdateTextInputLayout, birthdateEditText);
        valid &= requireText(zipCodeTextInputLayout, zipCodeEditText);
        valid &= requireText(countryTextInputLayout, countryEditText);
        if (joinGameSwitch.isChecked()) {
            valid &= requireText(streetTextInputLayout, streetEditText);
            valid &= requireText(cityTextInputLayout, cityEditText);
        }
        return valid;
    }

    private boolean requireText(TextInputLayout layout, EditText editText) {
        final boolean empty = TextUtils.isEmpty(editText.getText().toString());
        editText.setTextColor(ContextCompat.getColor(this, empty ? R.color.form_error_color : R.color.form_color));
        layout.setErrorEnabled(empty);
        layout.setError(empty ? getString(R.string.error_generic_form) : null);
        return !empty;
    }
}
