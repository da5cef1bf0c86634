/*
 * Binds the mood row container into SuggestionMoodsViewHolder and clears it again on unbind, which
 * may run only once per binding.
 */
package fr.synonia.nrj.models.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class SuggestionMoodsViewHolder_ViewBinding implements Unbinder {
    private SuggestionMoodsViewHolder target;

    @UiThread
    public SuggestionMoodsViewHolder_ViewBinding(SuggestionMoodsViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when moodRowContainer is missing, so
        // a bound holder never has a null container.
        target.moodRowContainer = Utils.findRequiredViewAsType(source, R.id.moodRowContainer, "field 'moodRowContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SuggestionMoodsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first means a second unbind throws instead of silently clearing again.
        this.target = null;

        target.moodRowContainer = null;
    }
}
