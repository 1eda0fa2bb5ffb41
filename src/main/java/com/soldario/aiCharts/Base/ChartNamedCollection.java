/*
 * Keeps the names of a collection's items unique: an item coming in through add or set without a
 * name gets the tag followed by the first free number, and a named one is checked against the
 * items already held. Lookups are linear scans by name through the list itself, so generating a
 * name costs one pass per number tried. Items call validateName to check a rename once they belong
 * to a chart, as ChartSeries and ChartLegend do.
 */
package com.soldario.aiCharts.Base;

/**
 * Collection of named chart items, in which every name is unique.
 *
 * @param <T> the item type
 */
public class ChartNamedCollection<T extends INamedChartItem> extends ChartCollection<T> {

    /** Tag that prefixes the names given to unnamed items, e.g. "area" gives area1, area2... */
    private final String m_tag;

    /**
     * Instantiates a new named collection.
     *
     * @param listener the listener told of every change
     * @param tag the prefix of generated names
     */
    public ChartNamedCollection(IChangeListener<T> listener, String tag) {
        super(listener);
        m_tag = tag;
    }

    /**
     * Finds an item by name.
     *
     * @param name the name
     * @return the item, or null when no item has that name
     */
    public T get(String name) {
        // A null name finds nothing, and items whose name is null never match.
        for (T item : this) {
            if (name != null && name.equals(item.getName())) {
                return item;
            }
        }

        return null;
    }

    /**
     * Checks that a name may be given to an item of this collection.
     *
     * @param name the name
     * @throws IllegalArgumentException if the name is empty or already taken
     */
    public void validateName(String name) {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Name cannot be empty.");
        }

        // The comparison uses equals, so uniqueness is case-sensitive.
        if (get(name) != null) {
            throw new IllegalArgumentException("Name '" + name + "' is already taken.");
        }
    }

    @Override
    public void add(int index, T item) {
        prepareName(item, null);
        super.add(index, item);
    }

    @Override
    public T set(int index, T item) {
        // The item now at index is passed so its replacement may keep the same name.
        prepareName(item, get(index));
        return super.set(index, item);
    }

    /**
     * Names an unnamed item from the tag, or checks the name it has.
     *
     * @param item the item coming in
     * @param replaced the item it replaces, which may keep its name for it, or null
     */
    private void prepareName(T item, T replaced) {
        String name = item.getName();

        // Example with tag area and items named area1 and area3: area1 is taken and area2 is free,
        // so the item is named area2.
        if (name == null || name.length() == 0) {
            // The first free number is taken: area1, area2...
            int number = 1;
            while (get(m_tag + number) != null) {
                number++;
            }

            // The generated name is free in this collection, so an item whose setName validates
            // against this collection accepts it.
            item.setName(m_tag + number);
        } else if (get(name) != replaced) {
            // A name held by another item is refused.
            validateName(name);
        }
    }
}
