/*
 * Binds the sleep fragment's clickableView and seekArc from the layout, failing at bind time if
 * either id is missing or seekArc has the wrong class. unbind nulls both fields and throws if it
 * is called a second time.
 */
package fr.synonia.nrj.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.ui.views.SeekArc;

public class SleepPageFragment_ViewBinding implements Unbinder {
    private SleepPageFragment target;

    @UiThread
    public SleepPageFragment_ViewBinding(SleepPageFragment target, View source) {
        this.target = target;

        target.clickableView = Utils.findRequiredView(source, R.id.clickableView, "field 'clickableView'");
        target.seekArc = Utils.findRequiredViewAsType(source, R.id.seekArc, "field 'seekArc'", SeekArc.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SleepPageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clickableView = null;
        target.seekArc = null;
    }
}
