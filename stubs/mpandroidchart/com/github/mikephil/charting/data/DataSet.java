// Stand-in for com.github.mikephil.charting.data.DataSet (MPAndroidChart 3, not served): a labelled list of entries
// with its colour and drawing options.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    protected List<T> mValues;
    private final String mLabel;
    private int mColor = Color.rgb(140, 234, 255);
    private boolean mDrawValues = true;

    public DataSet(List<T> values, String label) {
        mValues = values != null ? values : new ArrayList<T>();
        mLabel = label;
    }

    public void setValues(List<T> values) {
        mValues = values;
    }

    public List<T> getValues() {
        return mValues;
    }

    public int getEntryCount() {
        return mValues.size();
    }

    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    public boolean addEntry(T e) {
        if (e == null) {
            return false;
        }
        return mValues.add(e);
    }

    public boolean removeFirst() {
        if (mValues.isEmpty()) {
            return false;
        }
        mValues.remove(0);
        return true;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * Stored only: no value labels are drawn in this stub, while the library draws them by
     * default.
     */
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }
}
