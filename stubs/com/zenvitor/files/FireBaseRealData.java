package com.zenvitor.files;

import android.os.Handler;
import android.os.Looper;

import com.model.MesDetailModel;

import java.util.ArrayList;
import java.util.HashMap;

// Stands in for the Firebase realtime database (chat reads): an in-memory store for the whole process.
// Rooms are keyed by the unordered pair of ids; each listener gets every message once, history first,
// on the main thread. State is touched on the main thread only.
public class FireBaseRealData {
    private static FireBaseRealData instance;
    final HashMap<String, ArrayList<MesDetailModel>> rooms = new HashMap<>();
    private final HashMap<String, ArrayList<OnListennerDataCallBack>> listeners = new HashMap<>();

    public static synchronized FireBaseRealData getInstance() {
        if (instance == null) {
            instance = new FireBaseRealData();
        }
        return instance;
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static String roomKey(String idA, String idB) {
        return idA.compareTo(idB) < 0 ? idA + "|" + idB : idB + "|" + idA;
    }

    public void getRoomAB(String myId, String otherId, OnListennerDataCallBack callBack) {
        String key = roomKey(myId, otherId);
        onMain(() -> callBack.onRoom(rooms.containsKey(key) ? key : null));
    }

    public void getDataMes(String key, OnListennerDataCallBack callBack) {
        onMain(() -> {
            if (rooms.containsKey(key)) {
                for (MesDetailModel m : rooms.get(key)) {
                    callBack.onData(m);
                }
            }
            if (!listeners.containsKey(key)) {
                listeners.put(key, new ArrayList<>());
            }
            listeners.get(key).add(callBack);
        });
    }

    void add(String key, MesDetailModel m) {
        rooms.get(key).add(m);
        if (listeners.containsKey(key)) {
            for (OnListennerDataCallBack callBack : new ArrayList<>(listeners.get(key))) {
                callBack.onData(m);
            }
        }
    }
}
