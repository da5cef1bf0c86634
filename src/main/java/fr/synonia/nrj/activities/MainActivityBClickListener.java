/*
 * Turns a click into the captured activity's previous-click handler, and passes the clicked view
 * along. The activity stays referenced while the view keeps this listener.
 */
package fr.synonia.nrj.activities;

import android.view.View;

final class MainActivityBClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private MainActivityBClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * The private constructor leaves this factory as the only way in.
     */
    public static View.OnClickListener create(MainActivity mainActivity) {
        return new MainActivityBClickListener(mainActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onPreviousClick(view);
    }
}
