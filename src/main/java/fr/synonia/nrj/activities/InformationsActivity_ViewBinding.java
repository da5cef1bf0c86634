/*
 * Fills InformationsActivity's annotated view fields from a view tree and clears them again;
 * ButterKnife.bind(this) finds this class by the target class name plus "_ViewBinding". The
 * toolbar and WebView are required lookups that throw when missing, while the other lookups are
 * optional and may leave their fields null. unbind sets every bound field back to null and can run
 * only once.
 */
package fr.synonia.nrj.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

public class InformationsActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null means the bindings were already cleared.
   */
  private InformationsActivity target;

  @UiThread
  public InformationsActivity_ViewBinding(InformationsActivity target, View source) {
    this.target = target;

    // A required lookup fails with an IllegalStateException naming the field if the id is absent
    // or the view has the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.informationsWebview = Utils.findRequiredViewAsType(source, R.id.informationsWebview, "field 'informationsWebview'", WebView.class);
    // Optional lookups give null when the id is not in the layout, which matches the @Nullable
    // fields in the activity.
    target.miniPlayer = Utils.findOptionalViewAsType(source, R.id.miniPlayer, "field 'miniPlayer'", ViewGroup.class);
    target.miniPlayerControlLayout = Utils.findOptionalViewAsType(source, R.id.playPauseControlLayout, "field 'miniPlayerControlLayout'", FrameLayout.class);
    target.miniPlayerProgressBar = Utils.findOptionalViewAsType(source, R.id.miniPlayerProgressBar, "field 'miniPlayerProgressBar'", ProgressBar.class);
    target.miniPlayerJacketImageView = Utils.findOptionalViewAsType(source, R.id.miniPlayerJacketImageView, "field 'miniPlayerJacketImageView'", ImageView.class);
    target.miniPlayerTitleTextView = Utils.findOptionalViewAsType(source, R.id.miniPlayerTitleTextView, "field 'miniPlayerTitleTextView'", TextView.class);
    target.miniPlayerSubTitleTextView = Utils.findOptionalViewAsType(source, R.id.miniPlayerSubTitleTextView, "field 'miniPlayerSubTitleTextView'", TextView.class);
    target.miniPlayerShareImageButton = Utils.findOptionalViewAsType(source, R.id.miniPlayerShareImageButton, "field 'miniPlayerShareImageButton'", ImageButton.class);
    target.miniPlayerControls = Utils.findOptionalViewAsType(source, R.id.miniPlayerControls, "field 'miniPlayerControls'", LinearLayout.class);
    target.miniPlayerInfos = Utils.findOptionalViewAsType(source, R.id.miniPlayerInfos, "field 'miniPlayerInfos'", RelativeLayout.class);
    target.previous = Utils.findOptionalViewAsType(source, R.id.previous, "field 'previous'", ImageButton.class);
    target.next = Utils.findOptionalViewAsType(source, R.id.next, "field 'next'", ImageButton.class);
    target.chromecastMediaRouteButton = Utils.findOptionalViewAsType(source, R.id.chromecastMediaRouteButton, "field 'chromecastMediaRouteButton'", MediaRouteButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformationsActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the guard above.
    this.target = null;

    target.toolbar = null;
    target.informationsWebview = null;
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
