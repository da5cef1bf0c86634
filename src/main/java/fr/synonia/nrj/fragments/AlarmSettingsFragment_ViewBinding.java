/*
 * Connects AlarmSettingsFragment's six view fields to the views of an inflated layout, and
 * detaches them again. The constructor looks up each field by its id and checks its type. unbind
 * nulls every field and can succeed only once per instance.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class AlarmSettingsFragment_ViewBinding implements Unbinder {
  private AlarmSettingsFragment target;

  /**
   * findRequiredViewAsType throws, naming the field, when an id is missing or its view has another
   * type, so the layout must contain all six views with the declared classes.
   */
  @UiThread
  public AlarmSettingsFragment_ViewBinding(AlarmSettingsFragment target, View source) {
    this.target = target;

    target.settingsRepeatingButton = Utils.findRequiredViewAsType(source, R.id.settingsRepeatingButton, "field 'settingsRepeatingButton'", RelativeLayout.class);
    target.settingAlarmRepeatingLabel = Utils.findRequiredViewAsType(source, R.id.settingAlarmRepeatingLabel, "field 'settingAlarmRepeatingLabel'", TextView.class);
    target.settingsRadioButton = Utils.findRequiredViewAsType(source, R.id.settingsRadioButton, "field 'settingsRadioButton'", RelativeLayout.class);
    target.settingsAlarmRadioImageView = Utils.findRequiredViewAsType(source, R.id.settingsAlarmRadioImageView, "field 'settingsAlarmRadioImageView'", ImageView.class);
    target.settingAlarmRadioName = Utils.findRequiredViewAsType(source, R.id.settingAlarmRadioName, "field 'settingAlarmRadioName'", TextView.class);
    target.settingsLegend = Utils.findRequiredViewAsType(source, R.id.settingsLegend, "field 'settingsLegend'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before the fields are, so a second unbind throws instead of touching the
    // fragment again; nulling the fields drops the fragment's references to the old view tree.
    AlarmSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsRepeatingButton = null;
    target.settingAlarmRepeatingLabel = null;
    target.settingsRadioButton = null;
    target.settingsAlarmRadioImageView = null;
    target.settingAlarmRadioName = null;
    target.settingsLegend = null;
  }
}
