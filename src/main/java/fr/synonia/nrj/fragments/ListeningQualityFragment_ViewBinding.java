/*
 * Finds the two radio buttons and their clickable rows by id for ListeningQualityFragment and
 * nulls all four on unbind. The binding holds its target until the first unbind, so a repeated
 * call throws IllegalStateException.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class ListeningQualityFragment_ViewBinding implements Unbinder {
  private ListeningQualityFragment target;

  @UiThread
  public ListeningQualityFragment_ViewBinding(ListeningQualityFragment target, View source) {
    this.target = target;

    // Required lookups fail when a view is missing or of the wrong type, so after binding all four
    // fragment fields are non-null.
    target.radio1 = Utils.findRequiredViewAsType(source, R.id.radio1, "field 'radio1'", RadioButton.class);
    target.clickableLayout1 = Utils.findRequiredViewAsType(source, R.id.clickableLayout1, "field 'clickableLayout1'", ViewGroup.class);
    target.radio2 = Utils.findRequiredViewAsType(source, R.id.radio2, "field 'radio2'", RadioButton.class);
    target.clickableLayout2 = Utils.findRequiredViewAsType(source, R.id.clickableLayout2, "field 'clickableLayout2'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListeningQualityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radio1 = null;
    target.clickableLayout1 = null;
    target.radio2 = null;
    target.clickableLayout2 = null;
  }
}
