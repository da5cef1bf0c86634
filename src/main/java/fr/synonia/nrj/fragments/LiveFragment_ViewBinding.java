/*
 * Connects LiveFragment's five view fields to views found by id in an inflated layout, and clears
 * them again. The constructor requires each view to exist with the expected type, and the error
 * names the field. unbind nulls the fields and may run only once.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class LiveFragment_ViewBinding implements Unbinder {
  private LiveFragment target;

  @UiThread
  public LiveFragment_ViewBinding(LiveFragment target, View source) {
    this.target = target;

    target.liveClaim = Utils.findRequiredViewAsType(source, R.id.liveClaim, "field 'liveClaim'", TextView.class);
    target.liveLogo = Utils.findRequiredViewAsType(source, R.id.liveLogo, "field 'liveLogo'", ImageView.class);
    target.livePlay = Utils.findRequiredViewAsType(source, R.id.livePlay, "field 'livePlay'", ImageButton.class);
    target.liveReminderLayout = Utils.findRequiredView(source, R.id.liveReminderLayout, "field 'liveReminderLayout'");
    target.liveSwitch = Utils.findRequiredViewAsType(source, R.id.liveSwitch, "field 'liveSwitch'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liveClaim = null;
    target.liveLogo = null;
    target.livePlay = null;
    target.liveReminderLayout = null;
    target.liveSwitch = null;
  }
}
