/*
 * Connects SignInFragment's fields to views found in a source view and routes the two button
 * clicks to its handler methods. Required lookups fail if a view is missing or has the wrong type,
 * while the progress indicator uses a plain findViewById and may be null. unbind nulls the
 * fragment's fields and removes both click listeners, and it may be called only once.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class SignInFragment_ViewBinding implements Unbinder {
  private SignInFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View view2131820996;

  private View view2131820995;

  @UiThread
  public SignInFragment_ViewBinding(final SignInFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.signinButton, "field 'signinButton' and method 'onSigninButtonClicked'");
    target.signinButton = Utils.castView(view, R.id.signinButton, "field 'signinButton'", AppCompatButton.class);
    view2131820996 = view;
    // The debouncing listener drops repeat clicks that arrive together before forwarding to the
    // fragment handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSigninButtonClicked(p0);
      }
    });
    target.mailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.mail_text_input_layout, "field 'mailTextInputLayout'", TextInputLayout.class);
    target.mailEditText = Utils.findRequiredViewAsType(source, R.id.mail_edit_text, "field 'mailEditText'", EditText.class);
    target.passwordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.password_text_input_layout, "field 'passwordTextInputLayout'", TextInputLayout.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password_edit_text, "field 'passwordEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.signinForgottenPasswordButton, "field 'signinForgottenPasswordButton' and method 'onSigninForgottenPasswordButtonClicked'");
    target.signinForgottenPasswordButton = Utils.castView(view, R.id.signinForgottenPasswordButton, "field 'signinForgottenPasswordButton'", AppCompatButton.class);
    view2131820995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSigninForgottenPasswordButtonClicked(p0);
      }
    });
    // No required check here, which matches the field's optional binding in the fragment.
    target.progressBar = source.findViewById(R.id.activityIndicator);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInFragment target = this.target;
    // target is nulled on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signinButton = null;
    target.mailTextInputLayout = null;
    target.mailEditText = null;
    target.passwordTextInputLayout = null;
    target.passwordEditText = null;
    target.signinForgottenPasswordButton = null;
    target.progressBar = null;

    view2131820996.setOnClickListener(null);
    view2131820996 = null;
    view2131820995.setOnClickListener(null);
    view2131820995 = null;
  }
}
