/*
 * Binds and releases the title and button fields of a GenreMixtapeViewHolder. The constructor
 * resolves both from source in declaration order, and unbind() nulls them after marking itself
 * cleared, so it works exactly once.
 */
package fr.synonia.nrj.models.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class GenreMixtapeViewHolder_ViewBinding implements Unbinder {
  private GenreMixtapeViewHolder target;

  @UiThread
  public GenreMixtapeViewHolder_ViewBinding(GenreMixtapeViewHolder target, View source) {
    this.target = target;

    target.genreMixtapeTitle = Utils.findRequiredViewAsType(source, R.id.genreMixtapeTitle, "field 'genreMixtapeTitle'", TextView.class);
    // Runs only if the title lookup succeeded; an exception there leaves genreMixtapeButton
    // unassigned.
    target.genreMixtapeButton = Utils.findRequiredViewAsType(source, R.id.genreMixtapeButton, "field 'genreMixtapeButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenreMixtapeViewHolder target = this.target;
    // A second call throws here because the first one set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.genreMixtapeTitle = null;
    target.genreMixtapeButton = null;
  }
}
