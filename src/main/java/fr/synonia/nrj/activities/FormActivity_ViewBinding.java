/*
 * Attaches FormActivity's form container and its validate, later and close buttons by looking them
 * up by id in the given root view, and sets the same four fields back to null on unbind.
 */
package fr.synonia.nrj.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class FormActivity_ViewBinding implements Unbinder {
  private FormActivity target;

  @UiThread
  public FormActivity_ViewBinding(FormActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view has a different type,
    // so the layout must contain all four views.
    target.formContainer = Utils.findRequiredViewAsType(source, R.id.formContainer, "field 'formContainer'", LinearLayout.class);
    target.formValidateButton = Utils.findRequiredViewAsType(source, R.id.formValidateButton, "field 'formValidateButton'", Button.class);
    target.formLaterButton = Utils.findRequiredViewAsType(source, R.id.formLaterButton, "field 'formLaterButton'", Button.class);
    target.formCloseButton = Utils.findRequiredViewAsType(source, R.id.formCloseButton, "field 'formCloseButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormActivity target = this.target;
    // A second call to unbind throws, because the first call has already cleared the target and
    // its fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.formContainer = null;
    target.formValidateButton = null;
    target.formLaterButton = null;
    target.formCloseButton = null;
  }
}
