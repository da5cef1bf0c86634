/*
 * Connects MixtapesAvailableFragment's two view fields to views found by id under the given root,
 * and sets them back to null on unbind. findRequiredViewAsType fails if either view is missing or
 * has another type. unbind works once per binding: a second call throws IllegalStateException.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class MixtapesAvailableFragment_ViewBinding implements Unbinder {
    private MixtapesAvailableFragment target;

    @UiThread
    public MixtapesAvailableFragment_ViewBinding(MixtapesAvailableFragment target, View source) {
        this.target = target;

        target.mixtapesAvailableTitleTextView = Utils.findRequiredViewAsType(source, R.id.mixtapesAvailableTitleTextView, "field 'mixtapesAvailableTitleTextView'", TextView.class);
        target.mixtapesAvailableRecyclerView = Utils.findRequiredViewAsType(source, R.id.mixtapesAvailableRecyclerView, "field 'mixtapesAvailableRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MixtapesAvailableFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields makes any later unbind reach the exception above.
        this.target = null;

        target.mixtapesAvailableTitleTextView = null;
        target.mixtapesAvailableRecyclerView = null;
    }
}
