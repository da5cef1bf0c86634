/*
 * Routes a click to the captured activity's close handler, along with the clicked view. The
 * activity stays referenced while any view keeps this listener.
 */
package fr.synonia.nrj.activities;

import android.view.View;

final class InformationsCClickListener implements View.OnClickListener {
    private final InformationsActivity activity;

    private InformationsCClickListener(InformationsActivity informationsActivity) {
        this.activity = informationsActivity;
    }

    /**
     * Each call returns a fresh instance, and no caching happens here.
     */
    public static View.OnClickListener create(InformationsActivity informationsActivity) {
        return new InformationsCClickListener(informationsActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onCloseClicked(view);
    }
}
