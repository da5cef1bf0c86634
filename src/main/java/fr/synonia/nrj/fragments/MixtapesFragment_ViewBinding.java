/*
 * Binds the mixtapes screen's pager, tab strip and banner container from an inflated view into the
 * fragment's fields, and clears them again on unbind. The constructor looks up each view by id and
 * throws if the view is missing or has the wrong type. unbind may run only once per binding.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.pswgroup.nostalgie.R;

public class MixtapesFragment_ViewBinding implements Unbinder {
  private MixtapesFragment target;

  @UiThread
  public MixtapesFragment_ViewBinding(MixtapesFragment target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.mixtapesViewPager, "field 'pager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.mixtapesTabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixtapesFragment target = this.target;
    // The target reference is dropped on the first call, so a second unbind fails here instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.tabs = null;
    target.banner = null;
  }
}
