/*
 * Stateless singleton that hands every click to the activity class's static share method, along
 * with the clicked view. One instance can serve many views.
 */
package fr.synonia.nrj.activities;

import android.view.View;

final class MainActivityStaticClickListener implements View.OnClickListener {
    /**
     * It is built at class load, so getInstance never returns null.
     */
    private static final MainActivityStaticClickListener instance = new MainActivityStaticClickListener();

    private MainActivityStaticClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        MainActivity.shareCurrentMedia(view);
    }
}
