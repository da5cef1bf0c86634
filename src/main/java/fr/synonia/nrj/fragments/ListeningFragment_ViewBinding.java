/*
 * Connects ListeningFragment's list and grid fields to views found in the inflated layout and
 * nulls them on unbind. Both lookups are optional, so a layout lacking either view leaves that
 * field null.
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

public class ListeningFragment_ViewBinding implements Unbinder {
  private ListeningFragment target;

  @UiThread
  public ListeningFragment_ViewBinding(ListeningFragment target, View source) {
    this.target = target;

    target.listeningListView = Utils.findOptionalViewAsType(source, R.id.listeningListView, "field 'listeningListView'", ListView.class);
    target.listeningGridView = Utils.findOptionalViewAsType(source, R.id.listeningGridView, "field 'listeningGridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListeningFragment target = this.target;
    // A second unbind throws instead of quietly clearing a target that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listeningListView = null;
    target.listeningGridView = null;
  }
}
