/*
 * Connects ApplicationsFragment's RecyclerView field to the view with id applicationsRecyclerView,
 * and nulls it on unbind.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class ApplicationsFragment_ViewBinding implements Unbinder {
  private ApplicationsFragment target;

  @UiThread
  public ApplicationsFragment_ViewBinding(ApplicationsFragment target, View source) {
    this.target = target;

    // This is a required lookup: a missing view, or a view that is not a RecyclerView, throws an
    // exception naming the field.
    target.applicationsRecyclerView = Utils.findRequiredViewAsType(source, R.id.applicationsRecyclerView, "field 'applicationsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw before the field is touched again.
    ApplicationsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.applicationsRecyclerView = null;
  }
}
