/*
 * Holds the grid's items in a list and pairs each one with a stable id from the parent adapter's
 * id map, so ids follow items rather than positions. setItems and clearItems reset the list and
 * the ids together, and moveItem reorders only the list, so each item keeps its id.
 */
package com.belnelio.recorder.features.images.dynamicgridview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends AbstractDynamicGridAdapter {

    private Context context;
    private ArrayList<Object> items = new ArrayList<Object>();
    private int numColumns = 0;

    public BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        numColumns = columnCount;

        appendItems(items);
    }

    /**
     * Ids are assigned before the items are appended. Equal items share one map key, so a
     * duplicate takes the later id.
     */
    private void appendItems(List<?> items) {
        addItemIds(items);
        this.items.addAll(items);
    }

    public void setItems(List<?> items) {
        clearItems();
        appendItems(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        clearItemIds();
        items.clear();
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
    public int getNumColumns() {
        return numColumns;
    }

    @Override
    public void moveItem(int oldPosition, int newPosition) {
        // A target position at or past the end is ignored.
        if (newPosition < getCount()) {
            DynamicGridUtils.moveListItem(items, oldPosition, newPosition);
            notifyDataSetChanged();
        }
    }

    protected Context getContext() {
        return this.context;
    }

}
