/*
 * Connects SuggestionHeaderViewHolder to its layout: the constructor writes the optional title
 * view into the holder, and unbind clears that field and drops the holder reference. Unbind works
 * once; a second call finds target null and throws IllegalStateException.
 */
package fr.synonia.nrj.models.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class SuggestionHeaderViewHolder_ViewBinding implements Unbinder {
    private SuggestionHeaderViewHolder target;

    @UiThread
    public SuggestionHeaderViewHolder_ViewBinding(SuggestionHeaderViewHolder target, View source) {
        this.target = target;

        // findOptionalViewAsType yields null instead of throwing when the id is absent, matching
        // the @Nullable field.
        target.suggestionsHeaderTitleTextView = Utils.findOptionalViewAsType(source, R.id.suggestionsHeaderTitle, "field 'suggestionsHeaderTitleTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SuggestionHeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the field makes any later unbind fail fast rather than run again.
        this.target = null;

        target.suggestionsHeaderTitleTextView = null;
    }
}
