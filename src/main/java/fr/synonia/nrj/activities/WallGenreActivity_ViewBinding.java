/*
 * Binds WallGenreActivity's recycler view and toolbar from a source view, both required and
 * checked by type, and nulls them again on unbind.
 */
package fr.synonia.nrj.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class WallGenreActivity_ViewBinding implements Unbinder {
  private WallGenreActivity target;

  @UiThread
  public WallGenreActivity_ViewBinding(WallGenreActivity target, View source) {
    this.target = target;

    target.wallGenreRecyclerView = Utils.findRequiredViewAsType(source, R.id.wallGenreRecyclerView, "field 'wallGenreRecyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallGenreActivity target = this.target;
    // A second unbind throws, because the first call clears target before it clears the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wallGenreRecyclerView = null;
    target.toolbar = null;
  }
}
