/*
 * Connects AlarmActivity's annotated view fields to views in the given layout, and clears them
 * again on unbind. The constructor looks up each id and casts it to the field's type;
 * Utils.findRequiredViewAsType throws if a view is absent or of the wrong type. unbind may be
 * called once only.
 */
package fr.synonia.nrj.activities.alarm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class AlarmActivity_ViewBinding implements Unbinder {
  private AlarmActivity target;

  @UiThread
  public AlarmActivity_ViewBinding(AlarmActivity target, View source) {
    this.target = target;

    target.alarmBell = Utils.findRequiredViewAsType(source, R.id.alarmBell, "field 'alarmBell'", ImageView.class);
    target.centerLayout = Utils.findRequiredViewAsType(source, R.id.centerLayout, "field 'centerLayout'", RelativeLayout.class);
    target.centerText = Utils.findRequiredViewAsType(source, R.id.centerText, "field 'centerText'", TextView.class);
    // The snoozeButton field is filled from the snoozeView id, matching its BindView annotation.
    target.snoozeButton = Utils.findRequiredViewAsType(source, R.id.snoozeView, "field 'snoozeButton'", TextView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'closeButton'", ImageButton.class);
    target.alarmContainer = Utils.findRequiredViewAsType(source, R.id.alarmContainer, "field 'alarmContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmActivity target = this.target;
    // A second unbind fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alarmBell = null;
    target.centerLayout = null;
    target.centerText = null;
    target.snoozeButton = null;
    target.closeButton = null;
    target.alarmContainer = null;
  }
}
