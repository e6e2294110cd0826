/*
 * Empty marker interface tying a view type to its presenter type.
 */
package com.view;

public interface BaseView<P extends BasePresenter> {
}
