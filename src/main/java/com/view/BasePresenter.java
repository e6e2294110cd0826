/*
 * Empty marker type that bounds the presenters of BaseActivity and BaseView.
 */
package com.view;

public interface BasePresenter {
}
