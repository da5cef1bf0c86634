/*
 * Long-click handler for one suggestion cell; it captures the adapter and the cell's radio and
 * returns the adapter's onRadioLongClick result, so the adapter decides whether the press is
 * consumed.
 */
package fr.synonia.nrj.adapters;

import android.view.View;

import fr.synonia.nrj.models.WebRadios;

final class RadioLongClickListener implements View.OnLongClickListener {
    private final SuggestionsAdapter adapter;
    private final WebRadios radio;

    private RadioLongClickListener(SuggestionsAdapter adapter, WebRadios radio) {
        this.adapter = adapter;
        this.radio = radio;
    }

    @Override
    public boolean onLongClick(View view) {
        return adapter.onRadioLongClick(radio, view);
    }

    public static View.OnLongClickListener create(SuggestionsAdapter adapter, WebRadios radio) {
        return new RadioLongClickListener(adapter, radio);
    }
}
