/*
 * Base screen that fixes the setup order: the subclass's layout is set, then its presenter is
 * made, then its views are wired.
 */
package com.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets the layout, creates the presenter, then lets the screen set up its views.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {
    private P presenter;

    public abstract int getContentViewId();

    public abstract P createPresenter();

    public abstract void initializeComponents();

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // Made after setContentView, so initializeComponents can use both the views and
        // getPresenter; before onCreate, getPresenter returns null.
        presenter = createPresenter();
        initializeComponents();
    }
}
