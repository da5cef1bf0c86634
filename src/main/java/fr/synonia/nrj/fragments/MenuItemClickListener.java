/*
 * Adapts AdapterView item clicks to MenuFragment: all four arguments, namely the parent, row view,
 * position and row id, are passed unchanged to the fragment's onItemClick.
 */
package fr.synonia.nrj.fragments;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    private final MenuFragment fragment;

    private MenuItemClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(MenuFragment fragment) {
        return new MenuItemClickListener(fragment);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.onItemClick(parent, view, position, id);
    }
}
