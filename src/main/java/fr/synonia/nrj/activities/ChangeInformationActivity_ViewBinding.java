/*
 * Wires the views of the change-information layout into the matching fields of a
 * ChangeInformationActivity, and sends taps on the save button to its onSaveClicked method. The
 * constructor looks up each view by resource id inside the given source view and stores it on the
 * target. unbind later nulls those same fields and detaches the click listener. The two calls are
 * meant to run once each, in that order: calling unbind on an instance that is already unbound
 * throws.
 */
package fr.synonia.nrj.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class ChangeInformationActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bound views. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private ChangeInformationActivity target;

  /**
   * Kept so unbind can still remove the click listener from the save button after the target's own
   * field has been cleared.
   */
  private View viewSave;

  /**
   * Each required lookup throws an exception naming the field when the id is absent from source or
   * the view has the wrong type. The layout must therefore contain every id used here.
   */
  @UiThread
  public ChangeInformationActivity_ViewBinding(ChangeInformationActivity target, View source) {
    this.target = target;

    // Holds the save button between its lookup and the listener setup, because the button serves
    // both as a field and as a click source.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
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
    target.joinGameSwitch = Utils.findRequiredViewAsType(source, R.id.join_game_switch, "field 'joinGameSwitch'", SwitchCompat.class);
    target.layoutAddress = Utils.findRequiredViewAsType(source, R.id.layout_address, "field 'layoutAddress'", LinearLayout.class);
    target.phoneTextInputLayout = Utils.findRequiredViewAsType(source, R.id.phone_text_input_layout, "field 'phoneTextInputLayout'", TextInputLayout.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_edit_text, "field 'phoneEditText'", EditText.class);
    target.streetTextInputLayout = Utils.findRequiredViewAsType(source, R.id.street_text_input_layout, "field 'streetTextInputLayout'", TextInputLayout.class);
    target.streetEditText = Utils.findRequiredViewAsType(source, R.id.street_edit_text, "field 'streetEditText'", EditText.class);
    target.cityTextInputLayout = Utils.findRequiredViewAsType(source, R.id.city_text_input_layout, "field 'cityTextInputLayout'", TextInputLayout.class);
    target.cityEditText = Utils.findRequiredViewAsType(source, R.id.city_edit_text, "field 'cityEditText'", EditText.class);
    // Looked up first as a plain View so one reference can be cast for the field and also given
    // the click listener. The description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onSaveClicked'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", AppCompatButton.class);
    viewSave = view;
    // The debouncing listener ignores clicks that arrive right after one it has handled, so a
    // rapid double tap calls onSaveClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClicked(v);
      }
    });
    // Bound as a plain View with no type check, unlike the typed fields above.
    target.progressBar = Utils.findRequiredView(source, R.id.activityIndicator, "field 'progressBar'");
  }

  /**
   * Must be called at most once: a second call finds target null and throws. Subclasses that
   * override it have to call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChangeInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marking the binding as cleared before touching the fields lets the check above reject any
    // later call.
    this.target = null;

    // Nulling every bound field drops the activity's references to the view tree, so those views
    // are not kept alive through the activity.
    target.toolbar = null;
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
    target.joinGameSwitch = null;
    target.layoutAddress = null;
    target.phoneTextInputLayout = null;
    target.phoneEditText = null;
    target.streetTextInputLayout = null;
    target.streetEditText = null;
    target.cityTextInputLayout = null;
    target.cityEditText = null;
    target.save = null;
    target.progressBar = null;

    // Detaching the listener removes the anonymous listener's hold on this binding and, through
    // it, on the target.
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
