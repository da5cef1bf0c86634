/*
 * Wires AlarmPageFragment's week container, clock text and next-alarm checkbox from the inflated
 * layout, checking each id and type, and nulls all three on unbind. A missing view or wrong type
 * stops construction instead of leaving the fragment with a null field.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class AlarmPageFragment_ViewBinding implements Unbinder {
  private AlarmPageFragment target;

  @UiThread
  public AlarmPageFragment_ViewBinding(AlarmPageFragment target, View source) {
    this.target = target;

    target.weekView = Utils.findRequiredView(source, R.id.alarmWeekView, "field 'weekView'");
    target.alarmNowTextView = Utils.findRequiredViewAsType(source, R.id.alarmNowTextView, "field 'alarmNowTextView'", TextView.class);
    target.alarmNextTextView = Utils.findRequiredViewAsType(source, R.id.alarmNextTextView, "field 'alarmNextTextView'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmPageFragment target = this.target;
    // Bindings can be cleared once only; target is nulled first, so a second unbind throws
    // IllegalStateException instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weekView = null;
    target.alarmNowTextView = null;
    target.alarmNextTextView = null;
  }
}
