/*
 * Connects SettingsFragment's fields to views in its layout, wires four click handlers, and undoes
 * both in unbind. The constructor finds each view by id: the required lookups fail when the id is
 * missing, while facebookSwitch and qualityView may end up null. The four clickable views are kept
 * in private fields so that unbind can remove their listeners after nulling the fragment's fields.
 * Binding and unbinding must pair one to one, because a second unbind throws.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks a cleared binding.
   */
  private SettingsFragment target;

  private View changeInformationView;
  private View changePasswordView;
  private View deleteAccountView;
  private View logOutView;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // The optional lookup returns null instead of throwing when the id is absent, matching
    // @Nullable on the field.
    target.facebookSwitch = Utils.findOptionalViewAsType(source, R.id.settingsFacebookSwitch, "field 'facebookSwitch'", SwitchCompat.class);
    target.tipsSwitch = Utils.findRequiredViewAsType(source, R.id.settingShowTipsSwitch, "field 'tipsSwitch'", SwitchCompat.class);
    // A plain findViewById, so a missing quality row leaves the field null instead of failing.
    target.qualityView = source.findViewById(R.id.settingQuality);
    target.settingInfoTitle = Utils.findRequiredView(source, R.id.settingInfoTitle, "field 'settingInfoTitle'");
    target.settingAppTitle = Utils.findRequiredView(source, R.id.settingAppTitle, "field 'settingAppTitle'");
    target.versionNumberValue = Utils.findRequiredViewAsType(source, R.id.versionNumberValue, "field 'versionNumberValue'", TextView.class);
    target.accountLayout = Utils.findRequiredViewAsType(source, R.id.settingsAccountLayout, "field 'accountLayout'", LinearLayout.class);
    target.settingAccountEmail = Utils.findRequiredViewAsType(source, R.id.settingAccountSubTitle, "field 'settingAccountEmail'", TextView.class);
    target.mailNRJCheckBox = Utils.findRequiredViewAsType(source, R.id.mail_nrj_check_box, "field 'mailNRJCheckBox'", CheckBox.class);
    target.mailPartnerCheckBox = Utils.findRequiredViewAsType(source, R.id.mail_partner_check_box, "field 'mailPartnerCheckBox'", CheckBox.class);
    // The description names both the field and the method, so an error for a missing view says
    // what needed it.
    view = Utils.findRequiredView(source, R.id.setting_change_information, "field 'settingChangeInformation' and method 'onChangeInformationClicked'");
    target.settingChangeInformation = view;
    changeInformationView = view;
    // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread has
    // run, so a quick double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeInformationClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settingAccountChangePassword, "field 'settingAccountChangePassword' and method 'onChangePasswordClicked'");
    target.settingAccountChangePassword = view;
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePasswordClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settingsDeleteAccountButton, "field 'settingsDeleteAccountButton' and method 'onDeleteAccountClicked'");
    // castView throws if the view found is not an AppCompatButton.
    target.settingsDeleteAccountButton = Utils.castView(view, R.id.settingsDeleteAccountButton, "field 'settingsDeleteAccountButton'", AppCompatButton.class);
    deleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAccountClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settingsLogOutButton, "field 'settingsLogOutButton' and method 'onLogOutClicked'");
    target.settingsLogOutButton = Utils.castView(view, R.id.settingsLogOutButton, "field 'settingsLogOutButton'", AppCompatButton.class);
    logOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogOutClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second call throws here before reaching the listener views below, which the first call set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment holds no views after its own view is gone.
    target.facebookSwitch = null;
    target.tipsSwitch = null;
    target.qualityView = null;
    target.settingInfoTitle = null;
    target.settingAppTitle = null;
    target.versionNumberValue = null;
    target.accountLayout = null;
    target.settingAccountEmail = null;
    target.mailNRJCheckBox = null;
    target.mailPartnerCheckBox = null;
    target.settingChangeInformation = null;
    target.settingAccountChangePassword = null;
    target.settingsDeleteAccountButton = null;
    target.settingsLogOutButton = null;

    // Listeners are removed because each one holds target and would otherwise keep the fragment
    // reachable from its views.
    changeInformationView.setOnClickListener(null);
    changeInformationView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;
    logOutView.setOnClickListener(null);
    logOutView = null;
  }
}
