/*
 * Declares two no-argument callbacks, onLoadMore and onLoadMoreSuccess, for an implementer to
 * handle.
 */
package com.intf;

public interface OnLoadMoreListener {
    void onLoadMore();

    void onLoadMoreSuccess();
}
