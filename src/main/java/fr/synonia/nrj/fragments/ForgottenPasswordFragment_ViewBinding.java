/*
 * Links the fields of ForgottenPasswordFragment to views in the inflated layout and sends button
 * clicks to onForgottenButtonClicked. The email field, the error text and the button are required
 * lookups. The activity indicator uses plain findViewById, so its field can be null. unbind clears
 * every field and the click listener, and a second call throws.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class ForgottenPasswordFragment_ViewBinding implements Unbinder {
  private ForgottenPasswordFragment target;

  /**
   * Kept here so unbind can remove the click listener after the target's button field has been
   * cleared.
   */
  private View forgottenButtonView;

  @UiThread
  public ForgottenPasswordFragment_ViewBinding(final ForgottenPasswordFragment target, View source) {
    this.target = target;

    target.forgottenEmailEditText = Utils.findRequiredViewAsType(source, R.id.forgottenEmailEditText, "field 'forgottenEmailEditText'", EditText.class);
    target.forgottenEmailErrorTextView = Utils.findRequiredViewAsType(source, R.id.forgottenEmailErrorTextView, "field 'forgottenEmailErrorTextView'", TextView.class);
    View view;
    // The description string names both the field and the click method, so it shows up if the
    // required lookup fails.
    view = Utils.findRequiredView(source, R.id.forgottenButton, "field 'forgottenButton' and method 'onForgottenButtonClicked'");
    target.forgottenButton = Utils.castView(view, R.id.forgottenButton, "field 'forgottenButton'", AppCompatButton.class);
    forgottenButtonView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before reaching
    // onForgottenButtonClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onForgottenButtonClicked(clickedView);
      }
    });
    // Plain lookup: a layout without activityIndicator leaves progressBar null, with no error.
    target.progressBar = source.findViewById(R.id.activityIndicator);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgottenPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call fails at the check above.
    this.target = null;

    target.forgottenEmailEditText = null;
    target.forgottenEmailErrorTextView = null;
    target.forgottenButton = null;
    target.progressBar = null;

    // Removes the listener, which holds the fragment, so the view no longer refers to it.
    forgottenButtonView.setOnClickListener(null);
    forgottenButtonView = null;
  }
}
