/*
 * Stateless singleton that sends every click to the activity class's static share method, along
 * with the clicked view. One shared instance can serve any number of views.
 */
package fr.synonia.nrj.activities;

import android.view.View;

final class InformationsStaticClickListener implements View.OnClickListener {
    /**
     * It is created eagerly when the class loads, so getInstance never returns null.
     */
    private static final InformationsStaticClickListener instance = new InformationsStaticClickListener();

    private InformationsStaticClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        InformationsActivity.shareCurrentMedia(view);
    }
}
