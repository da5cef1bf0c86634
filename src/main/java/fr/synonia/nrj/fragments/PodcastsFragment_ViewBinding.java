/*
 * Connects the fragment's annotated view fields to views in the inflated layout and sets them to
 * null again on unbind. The grid, pager and tab strip use optional lookups, which stay null when
 * the layout lacks them. The banner lookup is required and fails if that view is missing. unbind
 * may run only once per binding.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.pswgroup.nostalgie.R;

public class PodcastsFragment_ViewBinding implements Unbinder {
  private PodcastsFragment target;

  @UiThread
  public PodcastsFragment_ViewBinding(PodcastsFragment target, View source) {
    this.target = target;

    // Plain findViewById gives null when the layout lacks the indicator and does no type check.
    target.activityIndicator = source.findViewById(R.id.activityIndicator);
    target.podcastsGridView = Utils.findOptionalViewAsType(source, R.id.podcastsGridView, "field 'podcastsGridView'", GridView.class);
    target.podcastViewPager = Utils.findOptionalViewAsType(source, R.id.podcastsViewPager, "field 'podcastViewPager'", ViewPager.class);
    target.tabs = Utils.findOptionalViewAsType(source, R.id.materialviewpager_pagerTitleStrip, "field 'tabs'", PagerSlidingTabStrip.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PodcastsFragment target = this.target;
    // A second unbind on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityIndicator = null;
    target.podcastsGridView = null;
    target.podcastViewPager = null;
    target.tabs = null;
    target.banner = null;
  }
}
