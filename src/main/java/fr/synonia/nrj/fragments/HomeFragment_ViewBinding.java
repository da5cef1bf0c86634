/*
 * Connects HomeFragment's view fields to the views of an inflated layout and releases them all on
 * unbind. The constructor assigns each field by id, and unbind nulls the same fields. Unbind can
 * succeed only once per binding, because the first call drops the stored fragment.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obleno.sdk.companionView.OblenoCompanionView;
import com.astuetz.PagerSlidingTabStrip;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.ui.views.PageStripViewPager;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Lookups run in the order written; if a required one fails, it throws at once and the fields
   * after it stay unassigned.
   */
  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Optional lookups yield null when the layout has no view with that id, so HomeFragment must
    // treat these fields as possibly null; a view of the wrong class still throws.
    target.marketingBanner = Utils.findOptionalViewAsType(source, R.id.marketingBanner, "field 'marketingBanner'", RelativeLayout.class);
    target.marketingBannerWebView = Utils.findOptionalViewAsType(source, R.id.marketingBannerWebView, "field 'marketingBannerWebView'", WebView.class);
    target.marketingCloseButton = Utils.findOptionalViewAsType(source, R.id.marketingCloseButton, "field 'marketingCloseButton'", ImageButton.class);
    // Five fields are required: pager, tabs, banner, claim and jacket. A layout missing any of
    // them makes the constructor throw, with the quoted field name in the message.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", PageStripViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ViewGroup.class);
    target.claim = Utils.findRequiredViewAsType(source, R.id.claim, "field 'claim'", TextView.class);
    target.jacket = Utils.findRequiredViewAsType(source, R.id.jacket, "field 'jacket'", ImageView.class);
    target.top = Utils.findOptionalViewAsType(source, R.id.top, "field 'top'", FrameLayout.class);
    target.reveal = Utils.findOptionalViewAsType(source, R.id.reveal, "field 'reveal'", FrameLayout.class);
    // Plain findViewById assigns the view with no class check and gives null when the id is
    // absent; the same holds for topReveal, topBackground, likeLayout, the two control groups and
    // the three tips views.
    target.activityIndicator = source.findViewById(R.id.activityIndicator);
    target.listeningFirstTitle = Utils.findOptionalViewAsType(source, R.id.listeningFirstTitle, "field 'listeningFirstTitle'", TextView.class);
    target.listeningFirstArtist = Utils.findOptionalViewAsType(source, R.id.listeningFirstArtist, "field 'listeningFirstArtist'", TextView.class);
    target.listeningRadioLogo = Utils.findOptionalViewAsType(source, R.id.listeningRadioLogo, "field 'listeningRadioLogo'", ImageView.class);
    target.listeningFavoriteImageView = Utils.findOptionalViewAsType(source, R.id.listeningFavoriteImageView, "field 'listeningFavoriteImageView'", ImageView.class);
    target.listeningRadioButton = Utils.findOptionalViewAsType(source, R.id.listeningRadioButton, "field 'listeningRadioButton'", RelativeLayout.class);
    target.topReveal = source.findViewById(R.id.topReveal);
    target.jacketLayout = Utils.findOptionalViewAsType(source, R.id.jacketLayout, "field 'jacketLayout'", FrameLayout.class);
    target.topBackground = source.findViewById(R.id.topBackground);
    target.overlay = Utils.findOptionalViewAsType(source, R.id.overlay, "field 'overlay'", ImageView.class);
    target.playPauseControlLayoutLeft = Utils.findOptionalViewAsType(source, R.id.playPauseControlLayoutLeft, "field 'playPauseControlLayoutLeft'", FrameLayout.class);
    target.playPauseControlLayoutRight = Utils.findOptionalViewAsType(source, R.id.playPauseControlLayoutRight, "field 'playPauseControlLayoutRight'", FrameLayout.class);
    target.dislike = Utils.findOptionalViewAsType(source, R.id.dislike, "field 'dislike'", ImageButton.class);
    // Optional like most fields, so any layout lacking this button leaves the field null.
    target.chromecastMediaRouteButton = Utils.findOptionalViewAsType(source, R.id.chromecastMediaRouteButton, "field 'chromecastMediaRouteButton'", MediaRouteButton.class);
    target.like = Utils.findOptionalViewAsType(source, R.id.like, "field 'like'", ImageButton.class);
    target.likeLayout = source.findViewById(R.id.likeLayout);
    target.previous = Utils.findOptionalViewAsType(source, R.id.previous, "field 'previous'", Button.class);
    target.next = Utils.findOptionalViewAsType(source, R.id.next, "field 'next'", Button.class);
    target.share = Utils.findOptionalViewAsType(source, R.id.share, "field 'share'", Button.class);
    target.menuButton = Utils.findOptionalViewAsType(source, R.id.menuButton, "field 'menuButton'", Button.class);
    target.listeningControls = source.findViewById(R.id.listeningControls);
    target.seekBarControls = source.findViewById(R.id.seekBarControls);
    target.seekBar = Utils.findOptionalViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.elapsedTimeTextView = Utils.findOptionalViewAsType(source, R.id.elapsedTimeTextView, "field 'elapsedTimeTextView'", TextView.class);
    target.remainingTimeTextView = Utils.findOptionalViewAsType(source, R.id.remainingTimeTextView, "field 'remainingTimeTextView'", TextView.class);
    // The three tips views are looked up separately, so each can be null regardless of the others.
    target.tipsOverlay = source.findViewById(R.id.tipsOverlay);
    target.tipsOverlayBackground = source.findViewById(R.id.tipsOverlayBackground);
    target.tipsTextView = source.findViewById(R.id.tipsTextView);
    // The live card, its close button, play image and claim text are each optional, so any subset
    // of them may be present in a layout.
    target.liveCardView = Utils.findOptionalViewAsType(source, R.id.liveCardView, "field 'liveCardView'", CardView.class);
    target.liveClose = Utils.findOptionalViewAsType(source, R.id.liveClose, "field 'liveClose'", ImageButton.class);
    target.livePlayImageView = Utils.findOptionalViewAsType(source, R.id.livePlayImageView, "field 'livePlayImageView'", ImageView.class);
    target.liveClaimTextView = Utils.findOptionalViewAsType(source, R.id.liveClaimTextView, "field 'liveClaimTextView'", TextView.class);
    target.nextImageView = Utils.findOptionalViewAsType(source, R.id.nextImageView, "field 'nextImageView'", ImageView.class);
    // Last lookup; every field set above has a matching null assignment in unbind.
    target.oblenoCompanionView = Utils.findOptionalViewAsType(source, R.id.oblenoCompanionView, "field 'oblenoCompanionView'", OblenoCompanionView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Guards against a second call: the first call clears the target reference before touching the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment no longer holds any of the views bound in the
    // constructor.
    target.marketingBanner = null;
    target.marketingBannerWebView = null;
    target.marketingCloseButton = null;
    target.pager = null;
    target.tabs = null;
    target.banner = null;
    target.claim = null;
    target.jacket = null;
    target.top = null;
    target.reveal = null;
    target.activityIndicator = null;
    target.listeningFirstTitle = null;
    target.listeningFirstArtist = null;
    target.listeningRadioLogo = null;
    target.listeningFavoriteImageView = null;
    target.listeningRadioButton = null;
    target.topReveal = null;
    target.jacketLayout = null;
    target.topBackground = null;
    target.overlay = null;
    target.playPauseControlLayoutLeft = null;
    target.playPauseControlLayoutRight = null;
    target.dislike = null;
    target.chromecastMediaRouteButton = null;
    target.like = null;
    target.likeLayout = null;
    target.previous = null;
    target.next = null;
    target.share = null;
    target.menuButton = null;
    target.listeningControls = null;
    target.seekBarControls = null;
    target.seekBar = null;
    target.elapsedTimeTextView = null;
    target.remainingTimeTextView = null;
    target.tipsOverlay = null;
    target.tipsOverlayBackground = null;
    target.tipsTextView = null;
    target.liveCardView = null;
    target.liveClose = null;
    target.livePlayImageView = null;
    target.liveClaimTextView = null;
    target.nextImageView = null;
    // Final field cleared; this binding cannot be used again because its target is now null.
    target.oblenoCompanionView = null;
  }
}
