/*
 * Toggles one option in a filter group's grid when it is tapped, then redraws the grid. The change
 * is recorded in two places: the grid adapter's checked flag, and the owning FilterListAdapter's
 * shared selected list as a "<group>;<value>" key.
 */
package com.cyririo.template.adapter;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.List;

class FilterItemClickListener implements AdapterView.OnItemClickListener {

    final FilterListAdapter owner;

    private final int position;

    private final List items;

    private final FilterGridAdapter filterAdapter;

    FilterItemClickListener(
            FilterListAdapter owner,
            int position, List items, FilterGridAdapter filterAdapter) {
        this.owner = owner;
        this.position = position;
        this.items = items;
        this.filterAdapter = filterAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int itemPosition, long id) {
        owner.selectedKey = new String();
        // key format: "<group position>;<item value>"
        owner.selectedKey = this.position
                + ";"
                + ((HashMap<String, String>) items.get(itemPosition))
                        .get("value");
        // The grid's flag decides add versus remove, so the two stay in step only if they started
        // consistent. Example: in group 2, tapping unchecked value "7" adds "2;7", and tapping it
        // again removes that entry.
        if (filterAdapter.isChecked(itemPosition)) {
            filterAdapter.setChecked(itemPosition, false);
            owner.selected.remove(owner.selectedKey);
        } else {
            filterAdapter.setChecked(itemPosition, true);
            owner.selected.add(owner.selectedKey);
        }
        filterAdapter.notifyDataSetChanged();
    }

}
