package com.tallevan.TalleVan.view.LoopWheel.adapter;

import java.util.List;

/**
 * The items of a WheelView, from a list.
 */
public class ArrayWheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }
}
