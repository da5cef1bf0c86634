/*
 * Fills MainActivity's view fields from a root view and clears them again on unbind, so the
 * activity can use its drawer, toolbar, mini player, tips overlays and live banner without doing
 * its own lookups.
 */
package fr.synonia.nrj.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Required lookups fail when the id is missing from source or has another type; optional ones
    // leave the field null, so code using those fields must check for null.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.miniPlayer = Utils.findRequiredViewAsType(source, R.id.miniPlayer, "field 'miniPlayer'", ViewGroup.class);
    // The mini player's info block, share button, control row, previous/next buttons, cast button
    // and live marquee are optional and may be null in some layouts.
    target.miniPlayerInfos = Utils.findOptionalViewAsType(source, R.id.miniPlayerInfos, "field 'miniPlayerInfos'", RelativeLayout.class);
    target.miniPlayerProgressBar = Utils.findRequiredViewAsType(source, R.id.miniPlayerProgressBar, "field 'miniPlayerProgressBar'", ProgressBar.class);
    target.miniPlayerJacketImageView = Utils.findRequiredViewAsType(source, R.id.miniPlayerJacketImageView, "field 'miniPlayerJacketImageView'", ImageView.class);
    target.miniPlayerTitleTextView = Utils.findRequiredViewAsType(source, R.id.miniPlayerTitleTextView, "field 'miniPlayerTitleTextView'", TextView.class);
    target.miniPlayerSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.miniPlayerSubTitleTextView, "field 'miniPlayerSubTitleTextView'", TextView.class);
    target.miniPlayerShareImageButton = Utils.findOptionalViewAsType(source, R.id.miniPlayerShareImageButton, "field 'miniPlayerShareImageButton'", ImageButton.class);
    target.miniPlayerControls = Utils.findOptionalViewAsType(source, R.id.miniPlayerControls, "field 'miniPlayerControls'", LinearLayout.class);
    target.previous = Utils.findOptionalViewAsType(source, R.id.previous, "field 'previous'", ImageButton.class);
    target.next = Utils.findOptionalViewAsType(source, R.id.next, "field 'next'", ImageButton.class);
    target.chromecastMediaRouteButton = Utils.findOptionalViewAsType(source, R.id.chromecastMediaRouteButton, "field 'chromecastMediaRouteButton'", MediaRouteButton.class);
    // The field name differs from the id: it is bound from playPauseControlLayout.
    target.miniPlayerControlLayout = Utils.findRequiredViewAsType(source, R.id.playPauseControlLayout, "field 'miniPlayerControlLayout'", FrameLayout.class);
    // Plain findViewById does no type check and never fails, so the tips overlay fields are null
    // whenever the layout lacks these ids.
    target.tipsOverlay = source.findViewById(R.id.tipsOverlay);
    target.tipsOverlayBackground = source.findViewById(R.id.tipsOverlayBackground);
    target.tipsTextView = source.findViewById(R.id.tipsTextView);
    // Required but untyped, so the field gets the plain View.
    target.liveBannerLayout = Utils.findRequiredView(source, R.id.liveLayout, "field 'liveBannerLayout'");
    target.liveMarquee = Utils.findOptionalViewAsType(source, R.id.liveMarquee, "field 'liveMarquee'", TextView.class);
    target.playerTipsOverlay = source.findViewById(R.id.playerTipsOverlay);
    target.playerTipsOverlayBackground = source.findViewById(R.id.playerTipsOverlayBackground);
    target.playerTipsOverlayTextView = source.findViewById(R.id.playerTipsOverlayTextView);
    // Bound from the navigation_drawer id, with no check that it exists.
    target.mFragmentContainerView = source.findViewById(R.id.navigation_drawer);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind throw instead of running again.
    this.target = null;

    // Every one of the 24 fields assigned in the constructor is nulled here; a new binding above
    // needs a matching line in this list.
    target.drawerLayout = null;
    target.toolbar = null;
    target.container = null;
    target.miniPlayer = null;
    target.miniPlayerInfos = null;
    target.miniPlayerProgressBar = null;
    target.miniPlayerJacketImageView = null;
    target.miniPlayerTitleTextView = null;
    target.miniPlayerSubTitleTextView = null;
    target.miniPlayerShareImageButton = null;
    target.miniPlayerControls = null;
    target.previous = null;
    target.next = null;
    target.chromecastMediaRouteButton = null;
    target.miniPlayerControlLayout = null;
    target.tipsOverlay = null;
    target.tipsOverlayBackground = null;
    target.tipsTextView = null;
    target.liveBannerLayout = null;
    target.liveMarquee = null;
    target.playerTipsOverlay = null;
    target.playerTipsOverlayBackground = null;
    target.playerTipsOverlayTextView = null;
    target.mFragmentContainerView = null;
  }
}
