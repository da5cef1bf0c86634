/*
 * Wires AlarmFragment's pager and tab strip from the inflated layout by id and type, and nulls
 * both on unbind. A missing or mistyped view makes the constructor fail instead of leaving a null
 * field.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.ui.views.PageStripViewPager;

public class AlarmFragment_ViewBinding implements Unbinder {
  private AlarmFragment target;

  @UiThread
  public AlarmFragment_ViewBinding(AlarmFragment target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", PageStripViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmFragment target = this.target;
    // Bindings can be cleared once only; target is nulled first, so calling unbind again throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.tabs = null;
  }
}
