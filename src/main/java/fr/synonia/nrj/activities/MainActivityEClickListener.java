/*
 * Turns a click into the captured activity's menu-home handler, and passes the clicked view along.
 * The activity stays referenced while the view keeps this listener.
 */
package fr.synonia.nrj.activities;

import android.view.View;

final class MainActivityEClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private MainActivityEClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * The private constructor leaves this factory as the only way in.
     */
    public static View.OnClickListener create(MainActivity mainActivity) {
        return new MainActivityEClickListener(mainActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onMenuHomeClick(view);
    }
}
