/*
 * Assigns AlarmSettingsActivity's toolbar field from the layout view passed in and clears it on
 * unbind. Utils.findRequiredViewAsType throws if that id is missing or not a Toolbar, and calling
 * unbind twice throws IllegalStateException.
 */
package fr.synonia.nrj.activities.alarm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class AlarmSettingsActivity_ViewBinding implements Unbinder {
  private AlarmSettingsActivity target;

  @UiThread
  public AlarmSettingsActivity_ViewBinding(AlarmSettingsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
