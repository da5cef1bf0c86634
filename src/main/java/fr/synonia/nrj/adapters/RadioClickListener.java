/*
 * Click handler for one suggestion cell; it captures the adapter and the radio shown in that cell
 * and forwards each click to onRadioClick, and it is built only through create.
 */
package fr.synonia.nrj.adapters;

import android.view.View;

import fr.synonia.nrj.models.WebRadios;

final class RadioClickListener implements View.OnClickListener {
    private final SuggestionsAdapter adapter;
    private final WebRadios radio;

    private RadioClickListener(SuggestionsAdapter adapter, WebRadios radio) {
        this.adapter = adapter;
        this.radio = radio;
    }

    @Override
    public void onClick(View view) {
        adapter.onRadioClick(radio, view);
    }

    public static View.OnClickListener create(SuggestionsAdapter adapter, WebRadios radio) {
        return new RadioClickListener(adapter, radio);
    }
}
