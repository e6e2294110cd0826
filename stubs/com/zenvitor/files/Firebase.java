package com.zenvitor.files;

import com.model.MesDetailModel;

import java.util.ArrayList;

// Stands in for the Firebase realtime database and storage (chat writes); see FireBaseRealData.
public class Firebase {
    private static Firebase instance;

    public static synchronized Firebase getInstance() {
        if (instance == null) {
            instance = new Firebase();
        }
        return instance;
    }

    public void postStt(MesDetailModel m, String myId, String otherId, OnListenerSuccessSendMessenger callBack) {
        FireBaseRealData db = FireBaseRealData.getInstance();
        String key = FireBaseRealData.roomKey(myId, otherId);
        FireBaseRealData.onMain(() -> {
            if (!db.rooms.containsKey(key)) {
                db.rooms.put(key, new ArrayList<>());
                callBack.onRoomNull(key);
            }
            db.add(key, m);
            callBack.onSucccess(null);
        });
    }

    // The stored "URL" is the file's own path.
    public void uploadImg(String path, OnListenerSuccessUploadImage callBack) {
        FireBaseRealData.onMain(() -> callBack.onSucccess(path));
    }
}
