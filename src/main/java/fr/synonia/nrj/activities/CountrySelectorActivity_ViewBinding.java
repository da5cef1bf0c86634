/*
 * Attaches CountrySelectorActivity's toolbar and country RecyclerView by looking them up by id in
 * the given root view, and detaches them again on unbind.
 */
package fr.synonia.nrj.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class CountrySelectorActivity_ViewBinding implements Unbinder {
  private CountrySelectorActivity target;

  @UiThread
  public CountrySelectorActivity_ViewBinding(CountrySelectorActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view has a different type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.countriesListView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'countriesListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountrySelectorActivity target = this.target;
    // A second call to unbind throws, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.countriesListView = null;
  }
}
