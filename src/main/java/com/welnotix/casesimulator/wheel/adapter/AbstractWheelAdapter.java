package com.welnotix.casesimulator.wheel.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the item views of a WheelView.
 */
public abstract class AbstractWheelAdapter {

    public abstract int getItemsCount();

    /**
     * Returns the view for the item at index. cachedView is a view this adapter returned before
     * and the wheel no longer shows, or null.
     */
    public abstract View getItem(int index, View cachedView, ViewGroup parent);
}
