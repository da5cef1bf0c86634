/*
 * Assigns AlarmAddActivity's toolbar field from the layout passed in and clears it on unbind. The
 * lookup throws if no Toolbar with that id exists, and a second unbind throws
 * IllegalStateException.
 */
package fr.synonia.nrj.activities.alarm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class AlarmAddActivity_ViewBinding implements Unbinder {
  private AlarmAddActivity target;

  @UiThread
  public AlarmAddActivity_ViewBinding(AlarmAddActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
