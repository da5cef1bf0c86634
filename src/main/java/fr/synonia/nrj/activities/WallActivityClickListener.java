/*
 * Turns a click into the captured activity's search-opened handler, and passes the clicked view
 * along. The activity stays referenced while the view keeps this listener.
 */
package fr.synonia.nrj.activities;

import android.view.View;

final class WallActivityClickListener implements View.OnClickListener {
    private final WallActivity activity;

    private WallActivityClickListener(WallActivity wallActivity) {
        this.activity = wallActivity;
    }

    public static View.OnClickListener create(WallActivity wallActivity) {
        return new WallActivityClickListener(wallActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onSearchOpened(view);
    }
}
