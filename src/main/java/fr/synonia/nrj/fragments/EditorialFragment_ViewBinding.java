/*
 * Connects EditorialFragment's WebView to the view with id marketingWebView, and its activity
 * indicator to the view with id activityIndicator when the layout has one. unbind nulls both
 * fields and can succeed only once.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class EditorialFragment_ViewBinding implements Unbinder {
  private EditorialFragment target;

  @UiThread
  public EditorialFragment_ViewBinding(EditorialFragment target, View source) {
    this.target = target;

    // The WebView is a required lookup and throws, naming the field, if the view is missing or is
    // not a WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.marketingWebView, "field 'webView'", WebView.class);
    // The indicator is optional: findViewById returns null when the layout lacks the id, and no
    // type check is made.
    target.activityIndicator = source.findViewById(R.id.activityIndicator);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw before either field is touched again.
    EditorialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.activityIndicator = null;
  }
}
