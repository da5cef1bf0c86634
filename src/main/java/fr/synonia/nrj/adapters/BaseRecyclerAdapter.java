/*
 * Generic base for RecyclerView adapters backed by an in-memory list: subclasses create and bind
 * view holders, while this class owns the list and refreshes the whole view after each change.
 */
package fr.synonia.nrj.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseRecyclerAdapter<M, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected ArrayList<M> items = new ArrayList<>();

    public BaseRecyclerAdapter() {
        // Combined with getItemId below, a row's stable id is its position.
        setHasStableIds(true);
    }


    public void addItems(Collection<? extends M> items) {
        // A null collection is ignored and triggers no refresh.
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(M item) {
        // Removes only the first element equal to item; the view is refreshed even when nothing
        // was removed.
        items.remove(item);
        notifyDataSetChanged();
    }

    public M getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
