/*
 * Backs a list with a private ArrayList and reports every insertion, replacement and removal to
 * one listener, after the change is made, with the item added, the item removed and the index.
 * AbstractList builds add(T), iterators and its other helpers on the overridden get, size, add,
 * set and remove, so every change made through the list reaches the listener. Subclasses hook in
 * by passing their own listener or by overriding add and set.
 */
package com.soldario.aiCharts.Base;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * List of chart items that tells its listener of every change.
 *
 * @param <T> the item type
 */
public class ChartCollection<T> extends AbstractList<T> {

    /**
     * Listener of collection changes.
     *
     * @param <T> the item type
     */
    public interface IChangeListener<T> {

        /**
         * Called after an item was added, replaced or removed.
         *
         * @param added the item put into the collection, or null
         * @param removed the item taken out of the collection, or null
         * @param index the index of the change
         */
        void onChanged(T added, T removed, int index);
    }

    /** The m_items. */
    private final ArrayList<T> m_items = new ArrayList<T>();

    /** The m_listener. */
    private final IChangeListener<T> m_listener;

    /**
     * Instantiates a new chart collection.
     *
     * @param listener the listener told of every change (cannot be null)
     */
    public ChartCollection(IChangeListener<T> listener) {
        m_listener = listener;
    }

    @Override
    public T get(int index) {
        return m_items.get(index);
    }

    @Override
    public int size() {
        return m_items.size();
    }

    @Override
    public void add(int index, T item) {
        m_items.add(index, item);
        // Bumping modCount lets the iterators inherited from AbstractList fail fast when the list
        // changes while one of them is walking it.
        modCount++;

        // The listener runs after the item is in place, so it sees the new size and can read the
        // item at index.
        m_listener.onChanged(item, null, index);
    }

    @Override
    public T set(int index, T item) {
        T removed = m_items.set(index, item);

        // A replacement tells both items at once.
        m_listener.onChanged(item, removed, index);
        return removed;
    }

    @Override
    public T remove(int index) {
        T removed = m_items.remove(index);
        modCount++;

        // Reported after removal: index now holds the next item, or equals size when the last item
        // went.
        m_listener.onChanged(null, removed, index);
        return removed;
    }

    @Override
    public void clear() {
        // Items are removed one by one from the end, so the listener is told of each of them.
        for (int i = m_items.size() - 1; i >= 0; i--) {
            remove(i);
        }
    }
}
