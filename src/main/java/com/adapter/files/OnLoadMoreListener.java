/*
 * A single no-argument callback, this package's version without a success hook.
 */
package com.adapter.files;

public interface OnLoadMoreListener {
    void onLoadMore();
}
