/*
 * Looks up every view the sign-up fragment uses inside a layout, stores each one in the fragment's
 * fields, and routes taps on the sign-up button and the terms text to the fragment's handlers. The
 * constructor does all lookups at once, so every required id must exist in the layout before
 * binding. unbind reverses the work by nulling the same fields and detaching both click listeners,
 * and it may run only once per binding. The two clickable views are also kept in this object's own
 * fields because unbind still needs them after it has nulled the fragment's references.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.pswgroup.nostalgie.R;

public class SignUpFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being populated; unbind sets it to null, and that null is also how a second unbind
     * is detected.
     */
    private SignUpFragment target;

    /**
     * Kept apart from target.signupButton so unbind can still remove the listener after it has
     * nulled the fragment's field.
     */
    private View signupButtonView;

    /**
     * Same role as signupButtonView, for the terms text view.
     */
    private View cguTextViewView;

    /**
     * Must run on the main thread; source is the view tree searched by id.
     */
    @UiThread
    public SignUpFragment_ViewBinding(final SignUpFragment target, View source) {
        this.target = target;

        // Scratch reference reused for the two views that get both a field and a click listener.
        View view;
        // Each findRequiredViewAsType call throws, naming the field, when the id is absent or the
        // view is not of the given class. A layout change that drops or retypes one of these ids
        // therefore fails here at bind time rather than as a null later.
        target.loginButton = Utils.findRequiredViewAsType(source, R.id.signupFacebookConnect, "field 'loginButton'", LoginButton.class);
        // Only presence is checked here, not type, so any View satisfies signupFormLayout.
        target.signupFormLayout = Utils.findRequiredView(source, R.id.signupFormLayout, "field 'signupFormLayout'");
        target.mailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.mail_text_input_layout, "field 'mailTextInputLayout'", TextInputLayout.class);
        target.mailEditText = Utils.findRequiredViewAsType(source, R.id.mail_edit_text, "field 'mailEditText'", EditText.class);
        target.passwordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.password_text_input_layout, "field 'passwordTextInputLayout'", TextInputLayout.class);
        target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password_edit_text, "field 'passwordEditText'", EditText.class);
        target.lastNameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.last_name_text_input_layout, "field 'lastNameTextInputLayout'", TextInputLayout.class);
        target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.last_name_edit_text, "field 'lastNameEditText'", EditText.class);
        target.firstNameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.first_name_text_input_layout, "field 'firstNameTextInputLayout'", TextInputLayout.class);
        target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.first_name_edit_text, "field 'firstNameEditText'", EditText.class);
        target.genderTextInputLayout = Utils.findRequiredViewAsType(source, R.id.gender_text_input_layout, "field 'genderTextInputLayout'", TextInputLayout.class);
        target.genderEditText = Utils.findRequiredViewAsType(source, R.id.gender_edit_text, "field 'genderEditText'", EditText.class);
        target.birthdateTextInputLayout = Utils.findRequiredViewAsType(source, R.id.birthdate_text_input_layout, "field 'birthdateTextInputLayout'", TextInputLayout.class);
        target.birthdateEditText = Utils.findRequiredViewAsType(source, R.id.birthdate_edit_text, "field 'birthdateEditText'", EditText.class);
        target.zipCodeTextInputLayout = Utils.findRequiredViewAsType(source, R.id.postal_code_text_input_layout, "field 'zipCodeTextInputLayout'", TextInputLayout.class);
        target.zipCodeEditText = Utils.findRequiredViewAsType(source, R.id.postal_code_edit_text, "field 'zipCodeEditText'", EditText.class);
        target.countryTextInputLayout = Utils.findRequiredViewAsType(source, R.id.country_text_input_layout, "field 'countryTextInputLayout'", TextInputLayout.class);
        target.countryEditText = Utils.findRequiredViewAsType(source, R.id.country_edit_text, "field 'countryEditText'", EditText.class);
        target.signupCGUCheckBox = Utils.findRequiredViewAsType(source, R.id.signupCGUCheckBox, "field 'signupCGUCheckBox'", CheckBox.class);
        target.joinGameSwitch = Utils.findRequiredViewAsType(source, R.id.join_game_switch, "field 'joinGameSwitch'", SwitchCompat.class);
        target.mailNRJCheckBox = Utils.findRequiredViewAsType(source, R.id.mail_nrj_check_box, "field 'mailNRJCheckBox'", CheckBox.class);
        target.mailPartnerCheckBox = Utils.findRequiredViewAsType(source, R.id.mail_partner_check_box, "field 'mailPartnerCheckBox'", CheckBox.class);
        target.layoutAddress = Utils.findRequiredViewAsType(source, R.id.layout_address, "field 'layoutAddress'", LinearLayout.class);
        target.phoneTextInputLayout = Utils.findRequiredViewAsType(source, R.id.phone_text_input_layout, "field 'phoneTextInputLayout'", TextInputLayout.class);
        target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_edit_text, "field 'phoneEditText'", EditText.class);
        target.streetTextInputLayout = Utils.findRequiredViewAsType(source, R.id.street_text_input_layout, "field 'streetTextInputLayout'", TextInputLayout.class);
        target.streetEditText = Utils.findRequiredViewAsType(source, R.id.street_edit_text, "field 'streetEditText'", EditText.class);
        target.cityTextInputLayout = Utils.findRequiredViewAsType(source, R.id.city_text_input_layout, "field 'cityTextInputLayout'", TextInputLayout.class);
        target.cityEditText = Utils.findRequiredViewAsType(source, R.id.city_edit_text, "field 'cityEditText'", EditText.class);
        // Fetched first as a plain View so one lookup serves both the listener and the field;
        // castView then enforces AppCompatButton.
        view = Utils.findRequiredView(source, R.id.signupButton, "field 'signupButton' and method 'onSignupButtonClicked'");
        target.signupButton = Utils.castView(view, R.id.signupButton, "field 'signupButton'", AppCompatButton.class);
        signupButtonView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a fast double tap reaches onSignupButtonClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSignupButtonClicked(clickedView);
            }
        });
        // Same lookup, cast and listen sequence as the sign-up button, routing taps to
        // onCGUClicked.
        view = Utils.findRequiredView(source, R.id.cguTextView, "field 'cguTextView' and method 'onCGUClicked'");
        target.cguTextView = Utils.castView(view, R.id.cguTextView, "field 'cguTextView'", TextView.class);
        cguTextViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCGUClicked(clickedView);
            }
        });
        // Unlike the rest, this is a plain findViewById: when the layout has no activityIndicator,
        // progressBar is simply null and no lookup error is raised.
        target.progressBar = source.findViewById(R.id.activityIndicator);
    }

    /**
     * Call once, on the main thread, when the fragment's views are torn down.
     */
    @Override
    @CallSuper
    public void unbind() {
        SignUpFragment target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so the binding no longer points at the fragment, which also makes any
        // repeat call fail at the check above.
        this.target = null;

        target.loginButton = null;
        target.signupFormLayout = null;
        target.mailTextInputLayout = null;
        target.mailEditText = null;
        target.passwordTextInputLayout = null;
        target.passwordEditText = null;
        target.lastNameTextInputLayout = null;
        target.lastNameEditText = null;
        target.firstNameTextInputLayout = null;
        target.firstNameEditText = null;
        target.genderTextInputLayout = null;
        target.genderEditText = null;
        target.birthdateTextInputLayout = null;
        target.birthdateEditText = null;
        target.zipCodeTextInputLayout = null;
        target.zipCodeEditText = null;
        target.countryTextInputLayout = null;
        target.countryEditText = null;
        target.signupCGUCheckBox = null;
        target.joinGameSwitch = null;
        target.mailNRJCheckBox = null;
        target.mailPartnerCheckBox = null;
        target.layoutAddress = null;
        target.phoneTextInputLayout = null;
        target.phoneEditText = null;
        target.streetTextInputLayout = null;
        target.streetEditText = null;
        target.cityTextInputLayout = null;
        target.cityEditText = null;
        target.signupButton = null;
        target.cguTextView = null;
        target.progressBar = null;

        // Each anonymous listener captures the fragment, so leaving them attached would keep the
        // fragment reachable from these views.
        signupButtonView.setOnClickListener(null);
        signupButtonView = null;
        cguTextViewView.setOnClickListener(null);
        cguTextViewView = null;
    }
}
