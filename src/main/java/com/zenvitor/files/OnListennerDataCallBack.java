/*
 * Callbacks delivering messenger data: one message's details, a room key, or the latest message.
 */
package com.zenvitor.files;

import com.model.MesDetailModel;
import com.model.MesengerModel;

public interface OnListennerDataCallBack {
    void onData(MesDetailModel mesDetailModel);

    void onRoom(String key);

    void onLastMes(MesengerModel mesengerModel);
}
