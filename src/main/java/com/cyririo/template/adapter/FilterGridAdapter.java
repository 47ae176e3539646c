/*
 * Shows one filter group's options as labels in a grid and keeps a checked flag per option in a
 * parallel boolean array. The flags are seeded once in the constructor from a comma-terminated
 * string of selected values. After that they change only through setChecked, which
 * FilterItemClickListener calls before notifyDataSetChanged. getView then repaints each label
 * white on the selected shape or black on the unselected one.
 */
package com.cyririo.template.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyririo.escn.R;

import java.util.HashMap;
import java.util.List;

public class FilterGridAdapter extends BaseAdapter {
    private List<HashMap<String, String>> items;
    /**
     * Sized from items at construction and never resized, so valid positions are those below the
     * list size at that time.
     */
    private boolean[] checked;
    private LayoutInflater inflater;

    public FilterGridAdapter(Context context,
            List<HashMap<String, String>> items, String selectedString) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        checked = new boolean[items.size()];
        // Example: for selectedString "a,bc," the searched text is ",a,bc,". Value "b" looks for
        // ",b," and stays unchecked, while "bc" finds ",bc," and is checked.
        for (int i = 0; i < checked.length; i++) {
            // selectedString holds the chosen values, each followed by a comma ("a,c,"), so an
            // item is checked only when its whole value is one of them.
            if (("," + selectedString).indexOf("," + items.get(i).get("value") + ",") != -1) {
                checked[i] = true;
            } else {
                checked[i] = false;
            }
        }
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

    /**
     * Only the flag changes here; the caller must notify the adapter for the grid to redraw.
     */
    public void setChecked(int position, boolean isChecked) {
        checked[position] = isChecked;
    }

    public boolean isChecked(int position) {
        return checked[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled cell carries its ViewHolder in its tag, so inflation, lookup and the typeface
        // are set up once per cell view. Text, color and background are reset on every bind
        // because the cell may have shown another option.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.filter_grid_item, parent,
                    false);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.name);
            viewHolder.nameView.setTypeface(Typeface.MONOSPACE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(items.get(position).get("name"));
        if (checked[position]) {
            viewHolder.nameView.setTextColor(Color.WHITE);
            viewHolder.nameView
                    .setBackgroundResource(R.drawable.filter_shape_select);
        } else {
            viewHolder.nameView.setTextColor(Color.BLACK);
            viewHolder.nameView
                    .setBackgroundResource(R.drawable.filter_shape_unselect);
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView nameView;
    }

}
