/*
 * Looks up the saved-mixtapes placeholder and list by id and stores them in the fragment's fields,
 * throwing if either is missing or if the list is not a RecyclerView. unbind nulls both fields and
 * the stored target, so a second call raises IllegalStateException.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class MixtapesSavedFragment_ViewBinding implements Unbinder {
  private MixtapesSavedFragment target;

  @UiThread
  public MixtapesSavedFragment_ViewBinding(MixtapesSavedFragment target, View source) {
    this.target = target;

    // The placeholder is bound as a plain View, so any view type can fill that id.
    target.mixtapeSavedPlaceholder = Utils.findRequiredView(source, R.id.mixtapeSavedPlaceholder, "field 'mixtapeSavedPlaceholder'");
    target.mixtapesSavedRecyclerView = Utils.findRequiredViewAsType(source, R.id.mixtapesSavedRecyclerView, "field 'mixtapesSavedRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixtapesSavedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mixtapeSavedPlaceholder = null;
    target.mixtapesSavedRecyclerView = null;
  }
}
