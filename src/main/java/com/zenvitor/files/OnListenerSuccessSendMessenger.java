/*
 * Callbacks for a message send: success, a failure message, or a missing room with its key.
 */
package com.zenvitor.files;

public interface OnListenerSuccessSendMessenger {
    void onSucccess(Void aVoid);

    void onFail(String message);

    void onRoomNull(String key);
}
