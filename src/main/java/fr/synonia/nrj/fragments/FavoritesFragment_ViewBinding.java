/*
 * Fills the four view fields of FavoritesFragment from the inflated view and clears them on
 * unbind. Every lookup is optional, so a layout without one of these views leaves that field null
 * instead of failing.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class FavoritesFragment_ViewBinding implements Unbinder {
  private FavoritesFragment target;

  @UiThread
  public FavoritesFragment_ViewBinding(FavoritesFragment target, View source) {
    this.target = target;

    target.favoritesListView = Utils.findOptionalViewAsType(source, R.id.favoritesListView, "field 'favoritesListView'", ListView.class);
    target.topOverlay = source.findViewById(R.id.topOverlay);
    target.favoritesGridView = Utils.findOptionalViewAsType(source, R.id.favoritesGridView, "field 'favoritesGridView'", GridView.class);
    target.favoritePlaceholder = source.findViewById(R.id.favoritePlaceholder);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoritesFragment target = this.target;
    // The target is cleared right after this check, so a second unbind on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favoritesListView = null;
    target.topOverlay = null;
    target.favoritesGridView = null;
    target.favoritePlaceholder = null;
  }
}
