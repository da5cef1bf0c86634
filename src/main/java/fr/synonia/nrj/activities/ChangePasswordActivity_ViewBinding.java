/*
 * Binds the change-password layout's views onto a ChangePasswordActivity, and sends taps on its
 * submit button to onChangePasswordButtonClicked. The constructor fills the fields and requires
 * every view except the activity indicator. unbind clears the fields and the listener, and it may
 * run only once.
 */
package fr.synonia.nrj.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  /**
   * Retained so unbind can still detach the click listener after the target field is cleared.
   */
  private View viewChangePasswordButton;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.changePasswordCurrentEditText = Utils.findRequiredViewAsType(source, R.id.changePasswordCurrentEditText, "field 'changePasswordCurrentEditText'", EditText.class);
    target.changePasswordCurrentErrorTextView = Utils.findRequiredViewAsType(source, R.id.changePasswordCurrentErrorTextView, "field 'changePasswordCurrentErrorTextView'", TextView.class);
    target.changePasswordNewEditText = Utils.findRequiredViewAsType(source, R.id.changePasswordNewEditText, "field 'changePasswordNewEditText'", EditText.class);
    target.changePasswordNewErrorTextView = Utils.findRequiredViewAsType(source, R.id.changePasswordNewErrorTextView, "field 'changePasswordNewErrorTextView'", TextView.class);
    target.changePasswordNewConfirmEditText = Utils.findRequiredViewAsType(source, R.id.changePasswordNewConfirmEditText, "field 'changePasswordNewConfirmEditText'", EditText.class);
    target.changePasswordNewConfirmErrorTextView = Utils.findRequiredViewAsType(source, R.id.changePasswordNewConfirmErrorTextView, "field 'changePasswordNewConfirmErrorTextView'", TextView.class);
    // Fetched as a plain View so one reference serves both the typed field and the debounced click
    // listener. That listener drops taps that follow a handled one too closely.
    view = Utils.findRequiredView(source, R.id.changePasswordButton, "field 'changePasswordButton' and method 'onChangePasswordButtonClicked'");
    target.changePasswordButton = Utils.castView(view, R.id.changePasswordButton, "field 'changePasswordButton'", AppCompatButton.class);
    viewChangePasswordButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangePasswordButtonClicked();
      }
    });
    target.scrollContainer = Utils.findRequiredView(source, R.id.scrollContainer, "field 'scrollContainer'");
    // Optional lookup: when the layout lacks this id, the field is left null instead of an
    // exception being thrown. This matches the field's Nullable declaration.
    target.progressBar = source.findViewById(R.id.activityIndicator);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the view tree.
    target.toolbar = null;
    target.changePasswordCurrentEditText = null;
    target.changePasswordCurrentErrorTextView = null;
    target.changePasswordNewEditText = null;
    target.changePasswordNewErrorTextView = null;
    target.changePasswordNewConfirmEditText = null;
    target.changePasswordNewConfirmErrorTextView = null;
    target.changePasswordButton = null;
    target.scrollContainer = null;
    target.progressBar = null;

    // Removing the listener releases the anonymous class's reference to this binding and its
    // target.
    viewChangePasswordButton.setOnClickListener(null);
    viewChangePasswordButton = null;
  }
}
