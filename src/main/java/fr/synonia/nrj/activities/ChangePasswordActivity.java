/*
 * Screen where the user changes the account password by typing the current password, a new one and
 * its confirmation. Text and focus listeners validate the field being edited as the user types in
 * it or leaves it. After each change the whole form is rechecked silently to enable or disable the
 * submit button. Submitting reruns that check and a network test, then posts a JSON body built
 * from the stored email and both passwords through the MTS API. The callbacks hide the activity
 * indicator and show a dialog that closes the screen with RESULT_OK, reports the error, or offers
 * a retry that resubmits.
 */
package fr.synonia.nrj.activities;

import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.abstracts.AbstractActivity;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.DeviceUtils;
import fr.synonia.nrj.helpers.NetworkUtils;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;

import fr.synonia.nrj.models.UserAccountResponse;

import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Écran de changement de mot de passe.
 */
public class ChangePasswordActivity extends AbstractActivity implements TextWatcher, View.OnFocusChangeListener {

    // ---------------------------------------------------------------------------------------------
    //
    // Identifiants instances
    //
    // ---------------------------------------------------------------------------------------------
    /** Barre de la vue. */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /** Édite le mot de passe actuel */
    @BindView(R.id.changePasswordCurrentEditText)
    EditText changePasswordCurrentEditText;

    /** Texte d'erreur pour le mot de passe actuel. */
    @BindView(R.id.changePasswordCurrentErrorTextView)
    TextView changePasswordCurrentErrorTextView;

    /** Édite le nouveau mot de passe */
    @BindView(R.id.changePasswordNewEditText)
    EditText changePasswordNewEditText;

    /** Texte d'erreur pour le nouveau mot de passe. */
    @BindView(R.id.changePasswordNewErrorTextView)
    TextView changePasswordNewErrorTextView;

    /** Édite la confirmation du nouveau mot de passe */
    @BindView(R.id.changePasswordNewConfirmEditText)
    EditText changePasswordNewConfirmEditText;

    /** Texte d'erreur pour la confirmation du nouveau mot de passe. */
    @BindView(R.id.changePasswordNewConfirmErrorTextView)
    TextView changePasswordNewConfirmErrorTextView;

    /** Conteneur de toute la vue */
    @BindView(R.id.scrollContainer)
    View scrollContainer;

    /** Bouton valider.*/
    @BindView(R.id.changePasswordButton)
    AppCompatButton changePasswordButton;

    /** Indicateur d'activité */
    @Nullable
    @BindView(R.id.activityIndicator)
    View progressBar;

    /** Vue ayant le focus */
    private View focusedView;

    // ---------------------------------------------------------------------------------------------
    //
    // Cycle de vie
    //
    // ---------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {

        // Orientation portrait si pas tablette
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            // Phones are locked to portrait before super.onCreate, so the window is built in that
            // orientation; tablets keep the default behaviour.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, which looks up the bound views inside
        // it.
        setContentView(R.layout.activity_changepassword);

        // Bindage des vues
        ButterKnife.bind(this);

        // Définition de la barre de navigation
        try {
            // Any failure while installing the toolbar is swallowed. The null check on the action
            // bar just below then skips the styling.
            setSupportActionBar(toolbar);
        } catch (Throwable e) {
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.settings_actionbar)));
            actionBar.setTitle(R.string.change_password_title);

            // Barre de navigation
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Replaces the default up arrow with the app's own back-arrow drawable.
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back_arrow));
        }

        // Analytics
        AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelAccount).setPage(R.string.NRJPageAccountChangePassword).send();

        // Teinte de l'indicateur d'activité selon la déclinaison de l'application
        if (!"exampleradio".contains("mainbrand")) {
            // The test compares two string literals, so its outcome is fixed in the build. When
            // the branch runs, the indicator gets a circular drawable tinted with the splash
            // indicator colour, and progressBar has to be a ProgressBar for the cast.
            Drawable drawable = new IndeterminateCircularProgressDrawable(this);
            DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.activity_indicator_splash));
            ((ProgressBar) progressBar).setIndeterminateDrawable(drawable);
        }

        // Teinte du bouton sous API 21
        if (Build.VERSION.SDK_INT == 21) {
            // Runs only on API level 21 exactly. A ColorStateList whose single state set is empty
            // matches every state, so the button gets the primary colour whether it is pressed,
            // focused or disabled.
            ColorStateList colorStateList = new ColorStateList(new int[][]{new int[0]},
                    new int[]{ContextCompat.getColor(this, R.color.primary)});

            changePasswordButton.setSupportBackgroundTintList(colorStateList);
        }

        // Validation des champs
        changePasswordCurrentEditText.addTextChangedListener(this);
        // focusedView starts on the current-password field because onTextChanged validates
        // whatever focusedView points to. It has to be set before the user types anything.
        changePasswordCurrentEditText.requestFocus();
        focusedView = changePasswordCurrentEditText;
        // This activity serves as text watcher and focus listener for all three fields. That is
        // why the callbacks rely on focusedView or on the view argument to tell the fields apart.
        changePasswordCurrentEditText.setOnFocusChangeListener(this);

        changePasswordNewEditText.addTextChangedListener(this);
        changePasswordNewEditText.setOnFocusChangeListener(this);

        changePasswordNewConfirmEditText.addTextChangedListener(this);
        changePasswordNewConfirmEditText.setOnFocusChangeListener(this);

        // Indicateur d'activité
        progressBar.setVisibility(View.GONE);

        // Focus et affichage du clavier
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard straight away on the current-password field instead of
        // waiting for a tap.
        changePasswordCurrentEditText.requestFocus();
        imm.showSoftInput(changePasswordCurrentEditText, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void onResume() {
        // The screen is tracked on every resume, so coming back to this screen counts again.
        super.onResume();

        // Analytics
        ScreenTracker.getInstance().trackScreen("Modifier mot de passe");
    }

    // ---------------------------------------------------------------------------------------------
    //
    // Overrides
    //
    // ---------------------------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean returned;

        // The toolbar's up arrow closes the screen without setting a result.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            returned = true;
        } else {
            returned = super.onOptionsItemSelected(menuItem);
        }

        return returned;
    }

    // ---------------------------------------------------------------------------------------------
    //
    // Listeners
    //
    // ---------------------------------------------------------------------------------------------
    @OnClick(R.id.changePasswordButton)
    public void onChangePasswordButtonClicked() {
        submitChange();
    }

    // ---------------------------------------------------------------------------------------------
    //
    // Actions
    //
    // ---------------------------------------------------------------------------------------------
    /**
     * Soumet le formulaire de changement de mot de passe.
     */
    final void submitChange() {
        // Validation here is silent: no error is displayed, but the button is enabled or disabled
        // to match the result.
        if (!this.validateForm()) {
            return;
        }

        // Vérification de l'accès Internet
        if (!NetworkUtils.isNetworkAvailable()) {
            // Without network the request is not sent and the indicator stays hidden; the user
            // only gets an informational dialog.
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
            dialog.title(R.string.error_network_title).content(R.string.error_network_change_password).positiveText(android.R.string.ok);
            // Any exception from show is swallowed, so a dialog that cannot be displayed is
            // dropped without notice.
            try {
                dialog.show();
            } catch (final Exception e) {
            }
            return;
        }

        // Shown here and hidden again in both callbacks. The early returns above leave it hidden.
        progressBar.setVisibility(View.VISIBLE);

        // Création du JSON attendu
        final JSONObject data = new JSONObject();
        // The body takes the shape {"account": {"email", "old_password", "new_password"}}. The
        // email comes from AppSettings, not from a field on this screen. A JSONException is only
        // printed.
        JSONObject params = new JSONObject();
        try {
            params.put("email", AppSettings.getInstance(this).getEmail());
            params.put("old_password", changePasswordCurrentEditText.getText().toString());
            params.put("new_password", changePasswordNewEditText.getText().toString());
            data.putOpt("account", params);
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        // Appel de l'API
        ServiceFactory<MTSAPI> factoryTracker =
                ServiceFactory.create(MTSAPI.class);
        // A new service is created on each submit, pointed at the base URL taken from resources.
        MTSAPI apiService = factoryTracker.createService(
                    getString(R.string.mts_base_url));

        // The version is passed only when the configured number is 2 or more. For example,
        // ws_version_number 3 sends 3, while 1 leaves the argument null.
        Integer wsVersion = null;
        if (getResources().getInteger(R.integer.ws_version_number) >= 2) {
            wsVersion = getResources().getInteger(R.integer.ws_version_number);
        }
        // Besides the JSON body, the call carries the language path value from resources and the
        // device identifier.
        apiService.postChangePassword(getString(R.string.url_path_lang), wsVersion, DeviceUtils.getDeviceId(this), data.toString(), new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                // Le changement de mot de passe a réussi
                progressBar.setVisibility(View.GONE);

                // Message de confirmation
                MaterialDialog.Builder dialog = new MaterialDialog.Builder(ChangePasswordActivity.this);
                // Only the positive button is given text, and confirming it goes to
                // closeAfterSuccess.
                dialog.title(R.string.change_password_success).content(R.string.change_password_success_content)
                        .positiveText(android.R.string.ok)
                        .onPositive((shownDialog, which) -> closeAfterSuccess(shownDialog, which))
                        .onNegative(ChangePasswordStaticCallback.getInstance());
                try {
                    dialog.show();
                } catch (final Exception e) {
                }
            }

            /**
             * Ferme la page après la confirmation.
             */
            void closeAfterSuccess(MaterialDialog dialog, DialogAction which) {

                // Fermeture de la page après confirmation
                setResult(RESULT_OK);
                // RESULT_OK tells the calling screen that the password was changed before this
                // screen closes.
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // Echec de la requête
                progressBar.setVisibility(View.GONE);
                // Tries to read an account body from the error response. When it yields nothing,
                // or no account, the HTTP status decides the dialog instead.
                UserAccountResponse body = UserAccountResponse.fromError(error);

                MaterialDialog.Builder dialog = new MaterialDialog.Builder(ChangePasswordActivity.this);
                if (body != null && body.getAccount() != null) {
                    int content;

                    // Statut du compte renvoyé par l'API
                    int status = body.getAccount().getStatus();
                    // Statuses 1, 2 and any unlisted value share the generic message; only 0 gets
                    // the already-exists message. For example, status 5 falls to the default case.
                    switch (status) {
                        case 1:
                        case 2:
                            content = R.string.account_create_content;
                            break;

                        case 0: // Le compte existe déjà
                            content = R.string.account_create_error_exists;
                            break;

                        default: // Erreur
                            content = R.string.account_create_content;
                            break;
                    }
                    dialog.title(R.string.account_connect_error).content(content).positiveText(android.R.string.ok);

                } else if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    // 401 : erreur sans nouvelle tentative
                    dialog.title(R.string.error_title).content(R.string.change_password_unknown_error).positiveText(android.R.string.ok);

                } else {
                    // Every other failure, including one with no HTTP response at all, offers
                    // Retry and Cancel. The 401 branch above offers only OK. Retry calls
                    // submitChange again, which re-validates and rechecks the network before
                    // resending.
                    dialog.title(R.string.error_title).content(R.string.change_password_error).positiveText(R.string.action_retry).negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
                                    // Resubmits with whatever the fields hold at that moment.
                                    submitChange();
                                }
                            });
                }
                try {
                    dialog.show();
                } catch (final Exception e) {
                }
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    //
    // Validation
    //
    // ---------------------------------------------------------------------------------------------

    /** Valide le formulaire complet.
     * @return Succès de la validation
     */
    private boolean validateForm() {
        boolean hasError;
        // Starts true and can only flip to false. Every field is checked even after one fails, so
        // the result is false if any of the three has an error.
        boolean returned = true;

        // Mot de passe actuel
        hasError = this.validateField(changePasswordCurrentEditText, false);
        if (hasError) {
            returned = false;
        }

        // Nouveau mot de passe
        hasError = this.validateField(changePasswordNewEditText, false);
        if (hasError) {
            returned = false;
        }

        // Confirmation du nouveau mot de passe (aussi validé dans le champ précédent s'il y a correspondance)
        hasError = this.validateField(changePasswordNewConfirmEditText, false);
        if (hasError) {
            returned = false;
        }

        // The button is enabled exactly when the form is valid. Because onTextChanged calls this
        // after every edit, the button follows the form as the user types.
        changePasswordButton.setEnabled(returned);

        return returned;
    }

    /**
     * Définit le style d'un champ en erreur.
     *
     * @param control      Contrôle
     * @param hasError     Valide ou non
     * @param errorMessage Message (null pour ne pas changer l'affichage)
     */
    private void setFieldError(final TextView control, final boolean hasError, final String errorMessage) {

        // These are colour resource ids; they are resolved to actual colours only when applied.
        int colorErroned = R.color.form_error_color;

        int colorEdited = R.color.form_color;

        // Fields are matched by view id. A control with any other id changes nothing.
        if (control.getId() == changePasswordCurrentEditText.getId()) {
            changePasswordCurrentEditText.setTextColor(ContextCompat.getColor(this, hasError ? colorErroned : colorEdited));
            changePasswordCurrentEditText.setSelected(hasError);
            // A null message keeps the current error text. An empty string blanks it, while the
            // error view is still made visible when hasError is true.
            if (errorMessage != null) {
                changePasswordCurrentErrorTextView.setText(errorMessage);
            }
            changePasswordCurrentErrorTextView.setVisibility(hasError ? View.VISIBLE : View.GONE);
        } else if (control.getId() == changePasswordNewEditText.getId()) {
            changePasswordNewEditText.setTextColor(ContextCompat.getColor(this, hasError ? colorErroned : colorEdited));
            changePasswordNewEditText.setSelected(hasError);
            if (errorMessage != null) {
                changePasswordNewErrorTextView.setText(errorMessage);
            }
            changePasswordNewErrorTextView.setVisibility(hasError ? View.VISIBLE : View.GONE);
        } else if (control.getId() == changePasswordNewConfirmEditText.getId()) {
            changePasswordNewConfirmEditText.setTextColor(ContextCompat.getColor(this, hasError ? colorErroned : colorEdited));
            changePasswordNewConfirmEditText.setSelected(hasError);
            if (errorMessage != null) {
                changePasswordNewConfirmErrorTextView.setText(errorMessage);
            }
            changePasswordNewConfirmErrorTextView.setVisibility(hasError ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    /**
     * The watcher is not told which field changed, so it validates focusedView with errors shown.
     * It then rechecks the whole form to update the button.
     */
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Validation field change
        this.validateField((TextView) focusedView, true);

        // Validation form change
        this.validateForm();
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }

    /**
     * Valide un champ.
     *
     * @param control      Contrôle
     * @param showErrors   Affichage ou non des erreurs
     * @return Erreur présente
     */
    private boolean validateField(final TextView control, final boolean showErrors) {
        // Starts true, so each branch has to reach its success case explicitly to clear it.
        boolean hasError = true;

        if (control.equals(changePasswordCurrentEditText)) {

            // Validation : pas vide
            if (control.getText().length() == 0) {
                // Empty input and too-short input both mark the field as wrong. Neither passes a
                // message, so the error view keeps whatever text it already had.
                if (showErrors) {
                    this.setFieldError(control, true, null);
                }
            } else {
                // Validation : nombre de caractères minimum
                if (changePasswordCurrentEditText.getText().toString().length() < 6) {
                    if (showErrors) {
                        this.setFieldError(changePasswordCurrentEditText, true, null);
                    }
                } else {
                    if (showErrors) {
                        this.setFieldError(changePasswordCurrentEditText, false, null);
                    }
                    hasError = false;
                }
            }
        } else if (control.equals(changePasswordNewEditText)) {

            // Validation : pas vide
            if (control.getText().length() == 0) {
                if (showErrors) {
                    this.setFieldError(control, true, null);
                }
            } else {
                // Validation : nombre de caractères minimum
                if (changePasswordNewEditText.getText().toString().length() < 6) {
                    if (showErrors) {
                        this.setFieldError(changePasswordNewEditText, true, null);
                    }
                } else {
                    if (showErrors) {
                        this.setFieldError(changePasswordNewEditText, false, null);
                    }
                    // This branch does not compare with the confirmation. A mismatch caused by
                    // editing the new password is caught only by the silent form check, which
                    // disables the button.
                    hasError = false;
                }
            }
        } else if (control.equals(changePasswordNewConfirmEditText)) {

            // Validation : pas vide
            if (control.getText().length() == 0) {
                if (showErrors) {
                    this.setFieldError(control, true, null);
                }
            } else {
                // Validation : nombre de caractères minimum
                String confirmText = changePasswordNewConfirmEditText.getText().toString();
                // All three fields need at least 6 characters: 'abc12' (5) fails, 'abc123' (6)
                // passes.
                if (confirmText.length() < 6) {
                    if (showErrors) {
                        this.setFieldError(changePasswordNewConfirmEditText, true, null);
                    }
                } else {
                    // Correspondance avec le nouveau mot de passe
                    if (!changePasswordNewEditText.getText().toString().equals(confirmText))  {
                        // A mismatch flags both new-password fields: the new field gets an empty
                        // message, and the confirmation shows the not-equal text. For example, new
                        // 'secret1' and confirm 'secret2' are both 7 long, so only this check
                        // fails.
                        if (showErrors) {
                            this.setFieldError(changePasswordNewEditText, true, "");
                            this.setFieldError(changePasswordNewConfirmEditText, true, getString(R.string.change_password_error_not_equals));
                        }
                    } else {
                        // A match also clears the error on the new-password field, undoing a flag
                        // left there by an earlier mismatch.
                        if (showErrors) {
                            this.setFieldError(changePasswordNewEditText, false, null);
                            this.setFieldError(changePasswordNewConfirmEditText, false, null);
                        }
                        hasError = false;
                    }
                }
            }
        } else {
            // Any view other than the three edit texts counts as valid.
            hasError = false;
        }

        return hasError;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // Recorded on every focus change, whether focus is gained or lost, so it tracks the field
        // the user moved to or from.
        focusedView = v;
        // Validation field change
        if (!hasFocus) {
            // Leaving a field shows its errors right away, even if nothing was typed in it.
            this.validateField((TextView) v, true);
        }
    }
}
