/*
 * Fills the activity's view fields from a root view and clears them again on unbind. The
 * constructor looks up each id with ButterKnife's Utils. The toolbar lookup is required and fails
 * when its view is absent; every other lookup is optional and leaves the field null. unbind nulls
 * the same thirteen fields and throws if called a second time.
 */
package fr.synonia.nrj.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class SettingsListeningQualityActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; setting it to null in unbind marks the bindings as cleared.
   */
  private SettingsListeningQualityActivity activity;

  @UiThread
  public SettingsListeningQualityActivity_ViewBinding(SettingsListeningQualityActivity activity, View source) {
    this.activity = activity;

    // Required lookup: it throws when the layout has no toolbar, which matches the field's lack of
    // @Nullable.
    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Optional lookups return null when the id is absent from the inflated layout instead of
    // throwing.
    activity.miniPlayer = Utils.findOptionalViewAsType(source, R.id.miniPlayer, "field 'miniPlayer'", ViewGroup.class);
    activity.miniPlayerControlLayout = Utils.findOptionalViewAsType(source, R.id.playPauseControlLayout, "field 'miniPlayerControlLayout'", FrameLayout.class);
    activity.miniPlayerProgressBar = Utils.findOptionalViewAsType(source, R.id.miniPlayerProgressBar, "field 'miniPlayerProgressBar'", ProgressBar.class);
    activity.miniPlayerJacketImageView = Utils.findOptionalViewAsType(source, R.id.miniPlayerJacketImageView, "field 'miniPlayerJacketImageView'", ImageView.class);
    activity.miniPlayerTitleTextView = Utils.findOptionalViewAsType(source, R.id.miniPlayerTitleTextView, "field 'miniPlayerTitleTextView'", TextView.class);
    activity.miniPlayerSubTitleTextView = Utils.findOptionalViewAsType(source, R.id.miniPlayerSubTitleTextView, "field 'miniPlayerSubTitleTextView'", TextView.class);
    activity.miniPlayerShareImageButton = Utils.findOptionalViewAsType(source, R.id.miniPlayerShareImageButton, "field 'miniPlayerShareImageButton'", ImageButton.class);
    activity.miniPlayerControls = Utils.findOptionalViewAsType(source, R.id.miniPlayerControls, "field 'miniPlayerControls'", LinearLayout.class);
    activity.miniPlayerInfos = Utils.findOptionalViewAsType(source, R.id.miniPlayerInfos, "field 'miniPlayerInfos'", RelativeLayout.class);
    activity.previous = Utils.findOptionalViewAsType(source, R.id.previous, "field 'previous'", ImageButton.class);
    activity.next = Utils.findOptionalViewAsType(source, R.id.next, "field 'next'", ImageButton.class);
    activity.chromecastMediaRouteButton = Utils.findOptionalViewAsType(source, R.id.chromecastMediaRouteButton, "field 'chromecastMediaRouteButton'", MediaRouteButton.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SettingsListeningQualityActivity target = activity;
    // A second unbind finds the reference already cleared and fails fast.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Cleared before the fields are reset, so any later call reaches the exception above.
    activity = null;

    // Drops every view reference so the activity no longer holds the view tree after unbinding.
    target.toolbar = null;
    target.miniPlayer = null;
    target.miniPlayerControlLayout = null;
    target.miniPlayerProgressBar = null;
    target.miniPlayerJacketImageView = null;
    target.miniPlayerTitleTextView = null;
    target.miniPlayerSubTitleTextView = null;
    target.miniPlayerShareImageButton = null;
    target.miniPlayerControls = null;
    target.miniPlayerInfos = null;
    target.previous = null;
    target.next = null;
    target.chromecastMediaRouteButton = null;
  }
}
