/*
 * Holds the view a presenter was built with and returns it unchanged.
 */
package com.view;

public class BasePresenterImpl<V> {
    private V view;

    public BasePresenterImpl(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
