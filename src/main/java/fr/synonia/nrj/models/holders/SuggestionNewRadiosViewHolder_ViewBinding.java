/*
 * Binds the divider of SuggestionNewRadiosViewHolder and clears it on unbind; as with the other
 * binders, unbinding twice throws IllegalStateException.
 */
package fr.synonia.nrj.models.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class SuggestionNewRadiosViewHolder_ViewBinding implements Unbinder {
    private SuggestionNewRadiosViewHolder target;

    @UiThread
    public SuggestionNewRadiosViewHolder_ViewBinding(SuggestionNewRadiosViewHolder target, View source) {
        this.target = target;

        // findRequiredView throws when suggestionNewRadiosDivider is absent, so the holder
        // constructor can call setVisibility on the divider without a null check.
        target.divider = Utils.findRequiredView(source, R.id.suggestionNewRadiosDivider, "field 'divider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SuggestionNewRadiosViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.divider = null;
    }
}
