/*
 * Binds LiveVideoActivity's single toolbar field as a required view and clears it in unbind, which
 * may run only once.
 */
package fr.synonia.nrj.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class LiveVideoActivity_ViewBinding implements Unbinder {
  private LiveVideoActivity target;

  @UiThread
  public LiveVideoActivity_ViewBinding(LiveVideoActivity target, View source) {
    this.target = target;

    // Throws an IllegalStateException naming the field if the layout has no toolbar of this type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveVideoActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
