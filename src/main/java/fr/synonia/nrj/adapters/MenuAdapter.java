/*
 * Feeds menu titles to a ListView. The items list starts empty, so getCount is 0 until setItems is
 * called. Rows reuse a small holder kept in the view tag, so the title view is looked up only once
 * per inflated row.
 */
package fr.synonia.nrj.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.models.MenuItem;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    private ArrayList<MenuItem> items = new ArrayList<>();
    private final Context context;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list rather than copying it, then asks the list to redraw.
     */
    public void setItems(ArrayList<MenuItem> menuItems) {
        items = menuItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_menu, parent, false);
            holder = new MenuViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            // Assumes every recycled view was built by this adapter, so its tag is a
            // MenuViewHolder.
            holder = (MenuViewHolder) convertView.getTag();
        }


        MenuItem item = (MenuItem) getItem(position);
        // With a null title the row keeps whatever text its recycled view already showed.
        if (item.getTitle() != null) {
            holder.titleTextView.setText(item.getTitle());
        }
        return convertView;
    }

    private class MenuViewHolder {
        public TextView titleTextView;
    }
}
