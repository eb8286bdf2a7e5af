package com.belnelio.recorder.features.images.dynamicgridview;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Gives each item an id keyed by the item object itself, so the id follows the item when it moves
 * and hasStableIds can return true.
 */
public abstract class AbstractDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

    /**
     * Next id stored in the itemIds hashmap as a value
     */
    private int nextId = 0;

    /**
     * HashMap containing the itemIds of the items in our dataset
     */
    private HashMap<Object, Integer> itemIds = new HashMap<Object, Integer>();

    /**
     * Default constructor
     */
    public AbstractDynamicGridAdapter() {
    }

    /**
     * BaseAdapter
     */
    @Override
    public final boolean hasStableIds() {
        return true;
    }

    /**
     * Adds an item to the itemIds hashmap with an autoincremented integer
     */
    protected void addItemId(Object id) {
        // nextId only grows and clearing the map does not reset it, so ids are never reused within
        // one adapter.
        itemIds.put(id, nextId++);
    }

    /**
     * Adds ids for a list of items to the current ones
     */
    protected void addItemIds(List<?> objects) {
        for (Object obj : objects) {
            addItemId(obj);
        }
    }

    /**
     * BaseAdapter
     */
    @Override
    public final long getItemId(int position) {
        // Bounds use the id map size. A duplicate item overwrites the earlier entry's id, so the
        // map can be smaller than the item list.
        if (position < 0 || position >= itemIds.size()) {
            return -1;
        }
        Object item = getItem(position);
        return itemIds.get(item);
    }

    /**
     * Clears all itemIds from the hashmap
     */
    protected void clearItemIds() {
        itemIds.clear();
    }
}
