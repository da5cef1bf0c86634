/*
 * Connects the permission fragment's web view and three buttons to its fields, and routes each
 * button's click to the matching handler. The constructor keeps its own reference to each button
 * view, so unbind can still remove the click listeners after the fragment's fields are nulled.
 * unbind may run only once after construction; a second call throws.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class PermissionFragment_ViewBinding implements Unbinder {
  private PermissionFragment target;

  /**
   * Held apart from the fragment's field so unbind can still reach this view to detach its
   * listener.
   */
  private View signInButtonView;

  private View signUpButtonView;

  private View noThanksButtonView;

  @UiThread
  public PermissionFragment_ViewBinding(final PermissionFragment target, View source) {
    this.target = target;

    target.permissionWebView = Utils.findRequiredViewAsType(source, R.id.permissionWebView, "field 'permissionWebView'", WebView.class);
    View view;
    // The error text names both the field and the method, since this one lookup serves both;
    // castView then checks the type.
    view = Utils.findRequiredView(source, R.id.permissionSignInButton, "field 'permissionSignInButton' and method 'onSignInButtonClicked'");
    target.permissionSignInButton = Utils.castView(view, R.id.permissionSignInButton, "field 'permissionSignInButton'", AppCompatButton.class);
    signInButtonView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a fast
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is final so the anonymous listener can capture it and call the fragment directly.
        target.onSignInButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.permissionSignUpButton, "field 'permissionSignUpButton' and method 'onSignUpButtonClicked'");
    target.permissionSignUpButton = Utils.castView(view, R.id.permissionSignUpButton, "field 'permissionSignUpButton'", AppCompatButton.class);
    signUpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.permissionNoThanksButton, "field 'permissionNoThanksButton' and method 'onNoThanksButtonClicked'");
    target.permissionNoThanksButton = Utils.castView(view, R.id.permissionNoThanksButton, "field 'permissionNoThanksButton'", AppCompatButton.class);
    noThanksButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoThanksButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail at the check above.
    this.target = null;

    target.permissionWebView = null;
    target.permissionSignInButton = null;
    target.permissionSignUpButton = null;
    target.permissionNoThanksButton = null;

    // The listeners are removed so the button views no longer call into the fragment after
    // unbinding.
    signInButtonView.setOnClickListener(null);
    signInButtonView = null;
    signUpButtonView.setOnClickListener(null);
    signUpButtonView = null;
    noThanksButtonView.setOnClickListener(null);
    noThanksButtonView = null;
  }
}
