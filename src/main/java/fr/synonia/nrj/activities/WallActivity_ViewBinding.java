/*
 * Binds WallActivity's view fields from a source view and clears them again on unbind. The grid
 * view, toolbar and placeholder are required and checked by type, so a missing or wrongly typed
 * view fails during binding. The two tips-overlay views use a plain findViewById and can end up
 * null.
 */
package fr.synonia.nrj.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class WallActivity_ViewBinding implements Unbinder {
  private WallActivity target;

  @UiThread
  public WallActivity_ViewBinding(WallActivity target, View source) {
    this.target = target;

    target.wallGridView = Utils.findRequiredViewAsType(source, R.id.gridview_wall, "field 'wallGridView'", GridView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.placeHolderTextView = Utils.findRequiredViewAsType(source, R.id.placeHolderTextView, "field 'placeHolderTextView'", TextView.class);
    target.tipsOverlay = source.findViewById(R.id.tipsOverlay);
    target.tipsOverlayBackground = source.findViewById(R.id.tipsOverlayBackground);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallActivity target = this.target;
    // unbind works only once. target is cleared before the fields are, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wallGridView = null;
    target.toolbar = null;
    target.placeHolderTextView = null;
    target.tipsOverlay = null;
    target.tipsOverlayBackground = null;
  }
}
