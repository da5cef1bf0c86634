/*
 * Wires AddAlarmFragment's two bound views from the inflated layout and releases them again. The
 * constructor looks each id up in source with the required-view helpers, which fail if a view is
 * absent or of the wrong type. unbind nulls the same fields.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class AddAlarmFragment_ViewBinding implements Unbinder {
  private AddAlarmFragment target;

  @UiThread
  public AddAlarmFragment_ViewBinding(AddAlarmFragment target, View source) {
    this.target = target;

    target.weekView = Utils.findRequiredView(source, R.id.alarmWeekView, "field 'weekView'");
    target.addAlarmTextView = Utils.findRequiredViewAsType(source, R.id.addAlarmTextView, "field 'addAlarmTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAlarmFragment target = this.target;
    // Bindings can be cleared once only; target is nulled first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weekView = null;
    target.addAlarmTextView = null;
  }
}
