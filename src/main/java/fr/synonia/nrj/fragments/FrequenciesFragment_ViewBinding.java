/*
 * Binds FrequenciesFragment's four view fields from an inflated view and clears them again on
 * unbind.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class FrequenciesFragment_ViewBinding implements Unbinder {
  private FrequenciesFragment target;

  @UiThread
  public FrequenciesFragment_ViewBinding(FrequenciesFragment target, View source) {
    // Keeps the fragment so unbind can null its fields; the three required lookups throw when
    // their view is missing, naming the quoted field.
    this.target = target;

    target.frequenciesListView = Utils.findRequiredViewAsType(source, R.id.frequenciesListView, "field 'frequenciesListView'", ListView.class);
    // A plain lookup, so a layout without this id leaves the field null instead of failing.
    target.activityIndicator = source.findViewById(R.id.activityIndicator);
    target.placeHolderTextView = Utils.findRequiredViewAsType(source, R.id.placeHolderTextView, "field 'placeHolderTextView'", TextView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrequenciesFragment target = this.target;
    // A second unbind call throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frequenciesListView = null;
    target.activityIndicator = null;
    target.placeHolderTextView = null;
    target.banner = null;
  }
}
