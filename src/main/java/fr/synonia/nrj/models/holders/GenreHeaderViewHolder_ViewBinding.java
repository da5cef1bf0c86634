/*
 * Sets and clears the one bound field of a GenreHeaderViewHolder. The constructor looks the title
 * up in source, and unbind() nulls it and refuses a second call.
 */
package fr.synonia.nrj.models.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class GenreHeaderViewHolder_ViewBinding implements Unbinder {
  private GenreHeaderViewHolder target;

  @UiThread
  public GenreHeaderViewHolder_ViewBinding(GenreHeaderViewHolder target, View source) {
    this.target = target;

    // Throws an IllegalStateException mentioning wallGenreTitle if the id is absent or the view is
    // not a TextView.
    target.wallGenreTitle = Utils.findRequiredViewAsType(source, R.id.wallGenreTitle, "field 'wallGenreTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenreHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field so that a repeated unbind() fails fast at the check above.
    this.target = null;

    target.wallGenreTitle = null;
  }
}
