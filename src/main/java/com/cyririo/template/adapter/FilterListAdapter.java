/*
 * Lists filter groups, each row showing a group name above a grid of its options. Each row item is
 * a map whose "name" is the title and whose "items" is the option list fed to that row's
 * FilterGridAdapter. selectedValues gives, at the same index, the comma-terminated values
 * initially checked in that group. Taps in any grid edit the shared selected list through
 * FilterItemClickListener, and getSelected returns that same list to the caller.
 */
package com.cyririo.template.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyririo.escn.R;
import com.cyririo.template.views.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Package-visible so FilterItemClickListener can add and remove keys. It is the list the
     * caller passed in, so the caller sees the edits.
     */
    ArrayList<String> selected;
    String selectedKey;
    private Context context;
    private List<HashMap<String, Object>> items;
    /**
     * Needs an entry for every group position, because getView reads selectedValues.get(position)
     * the first time a row is bound.
     */
    private ArrayList<String> selectedValues;
    /**
     * Keyed by row position and kept for the adapter's lifetime, so each group's checked flags
     * outlive the row views that show them.
     */
    private HashMap<Integer, FilterGridAdapter> gridAdapters = new HashMap<Integer, FilterGridAdapter>();

    public FilterListAdapter(Context context,
            List<HashMap<String, Object>> items,
            ArrayList<String> selected, ArrayList<String> selectedValues) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selected = selected;
        this.selectedValues = selectedValues;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public ArrayList<String> getSelected() {
        return selected;
    }

    @SuppressWarnings("unchecked")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.filter_list_item, parent,
                    false);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.filter_name);
            viewHolder.nameView.setTypeface(Typeface.MONOSPACE);
            viewHolder.gridView = (MyGridView) convertView
                    .findViewById(R.id.filter_grid);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(items.get(position).get("name")
                .toString());
        // The "items" value must be an ArrayList of string maps, or this cast throws
        // ClassCastException.
        final ArrayList<HashMap<String, String>> subItems = (ArrayList<HashMap<String, String>>) items
                .get(position).get("items");

        // One grid adapter per row, made on its first bind from selectedValues, so a row shown
        // again keeps the options toggled since then.
        if (gridAdapters.get(position) == null) {
            gridAdapters.put(position, new FilterGridAdapter(context,
                    subItems, selectedValues.get(position)));
        }
        final FilterGridAdapter filterAdapter = gridAdapters.get(position);
        viewHolder.gridView.setAdapter(filterAdapter);
        // A fresh listener is attached on every bind because a recycled row view may previously
        // have shown another group. It carries this row's position and grid adapter.
        viewHolder.gridView.setOnItemClickListener(new FilterItemClickListener(
                this, position, subItems, filterAdapter));

        return convertView;
    }

    private class ViewHolder {
        private TextView nameView;
        private MyGridView gridView;
    }

}
