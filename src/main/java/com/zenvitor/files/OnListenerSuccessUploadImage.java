/*
 * Callbacks for an image upload: the uploaded URL on success, or a failure message.
 */
package com.zenvitor.files;

public interface OnListenerSuccessUploadImage {
    void onSucccess(String url);

    void onFail(String message);
}
