/*
 * Process-wide singleton that passes each event to every registered ItemChangeListener, in
 * registration order, by calling the listener method of the same name. The copy-on-write list lets
 * a listener register or unregister while a dispatch runs without a
 * ConcurrentModificationException; the loop runs over the list as it stood when the loop began.
 */
package com.welnotix.casesimulator.util;

import com.welnotix.casesimulator.model.InventoryItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands inventory, money and bonus events to every registered listener (the open screens).
 */
public class BroadcastHelper {

    public interface ItemChangeListener {
        void onItemAdded(InventoryItem inventoryItem);

        void onItemRemoved(long id);

        void onBonusFullyLoaded();

        void onMoneyChanged();
    }

    private static BroadcastHelper instance;

    /**
     * Duplicates are allowed: a listener registered twice is told twice, and remove drops one
     * occurrence.
     */
    private final List<ItemChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized BroadcastHelper getInstance() {
        if (instance == null)
            instance = new BroadcastHelper();
        return instance;
    }

    public void registerListener(ItemChangeListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(ItemChangeListener listener) {
        listeners.remove(listener);
    }

    public void onItemAdded(InventoryItem inventoryItem) {
        for (ItemChangeListener listener : listeners)
            listener.onItemAdded(inventoryItem);
    }

    public void onItemRemoved(long id) {
        for (ItemChangeListener listener : listeners)
            listener.onItemRemoved(id);
    }

    public void onBonusFullyLoaded() {
        for (ItemChangeListener listener : listeners)
            listener.onBonusFullyLoaded();
    }

    public void onMoneyChanged() {
        for (ItemChangeListener listener : listeners)
            listener.onMoneyChanged();
    }
}
