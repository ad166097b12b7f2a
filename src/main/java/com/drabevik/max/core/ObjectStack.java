/*
 * A last-in-first-out stack backed by an ArrayList. pop on an empty stack throws because it
 * removes index -1, so check isEmpty first.
 */
package com.drabevik.max.core;

import java.util.ArrayList;

public class ObjectStack<T> {
    public ArrayList<T> items;

    public ObjectStack(int capacity) {
        super();
        items = new ArrayList<>(capacity);
    }

    public void push(T item) {
        items.add(item);
    }

    public T pop() {
        return items.remove(items.size() - 1);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
