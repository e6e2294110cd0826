/*
 * Callback interface with one int position; implementers decide what it signals.
 */
package com.adapter.files;

public interface OnBindSuccess {
    void onSuccess(int position);
}
