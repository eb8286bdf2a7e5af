package com.belnelio.recorder.features.images.dynamicgridview;

public interface DynamicGridAdapterInterface {

    /**
     * Provides the column count
     *
     * @return Column count
     */
    int getNumColumns();
    /**
     * Moves the item at oldPosition to newPosition, shifting the items between them.
     */
    void moveItem(int oldPosition, int newPosition);
}
