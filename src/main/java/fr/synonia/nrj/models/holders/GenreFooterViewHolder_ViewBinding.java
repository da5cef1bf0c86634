/*
 * Assigns and clears the four view fields of a GenreFooterViewHolder. ButterKnife.bind builds it
 * from the holder and its root view, and unbind() later nulls the same fields and may be called
 * only once.
 */
package fr.synonia.nrj.models.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class GenreFooterViewHolder_ViewBinding implements Unbinder {
  private GenreFooterViewHolder target;

  @UiThread
  public GenreFooterViewHolder_ViewBinding(GenreFooterViewHolder target, View source) {
    this.target = target;

    // Throws an IllegalStateException naming the quoted field if the id is missing from source or
    // the view is not an AppCompatButton.
    target.wallGenreAllRadiosButton = Utils.findRequiredViewAsType(source, R.id.wallGenreAllRadiosButton, "field 'wallGenreAllRadiosButton'", AppCompatButton.class);
    // Declared as a plain View, so this lookup checks only that the view is present, not its type.
    target.genreMixtapeLayout = Utils.findRequiredView(source, R.id.genreMixtapeLayout, "field 'genreMixtapeLayout'");
    target.genreMixtapeTitle = Utils.findRequiredViewAsType(source, R.id.genreMixtapeTitle, "field 'genreMixtapeTitle'", TextView.class);
    target.genreMixtapeButton = Utils.findRequiredViewAsType(source, R.id.genreMixtapeButton, "field 'genreMixtapeButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target first makes any second call throw at the check; the local copy still
    // lets the fields below be nulled.
    GenreFooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wallGenreAllRadiosButton = null;
    target.genreMixtapeLayout = null;
    target.genreMixtapeTitle = null;
    target.genreMixtapeButton = null;
  }
}
