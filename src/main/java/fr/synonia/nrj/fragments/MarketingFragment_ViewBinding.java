/*
 * Connects MarketingFragment's web view and optional activity indicator to an inflated layout, and
 * clears them again. The web view is required and must be a WebView. The indicator is looked up
 * without a check, so it is null when the layout lacks it. unbind may run only once.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class MarketingFragment_ViewBinding implements Unbinder {
  private MarketingFragment target;

  @UiThread
  public MarketingFragment_ViewBinding(MarketingFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.marketingWebView, "field 'webView'", WebView.class);
    // Plain findViewById returns null when the layout has no such id, matching the field's
    // @Nullable.
    target.activityIndicator = source.findViewById(R.id.activityIndicator);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarketingFragment target = this.target;
    // A second unbind call throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.activityIndicator = null;
  }
}
