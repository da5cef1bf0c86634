/*
 * Populates and clears the three view fields of a GenreViewHolder. The constructor casts each
 * found view to its declared type, and unbind() releases them once and throws if called again.
 */
package fr.synonia.nrj.models.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class GenreViewHolder_ViewBinding implements Unbinder {
  private GenreViewHolder target;

  @UiThread
  public GenreViewHolder_ViewBinding(GenreViewHolder target, View source) {
    this.target = target;

    // The error text names the field genreCardView even though the lookup id is genreButton, so a
    // failure points back to the holder field.
    target.genreCardView = Utils.findRequiredViewAsType(source, R.id.genreButton, "field 'genreCardView'", FrameLayout.class);
    target.genreImageView = Utils.findRequiredViewAsType(source, R.id.genreImageView, "field 'genreImageView'", ImageView.class);
    target.genreTextView = Utils.findRequiredViewAsType(source, R.id.genreTextView, "field 'genreTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the holder reachable after this.target is cleared, so the fields below
    // can still be nulled.
    GenreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.genreCardView = null;
    target.genreImageView = null;
    target.genreTextView = null;
  }
}
