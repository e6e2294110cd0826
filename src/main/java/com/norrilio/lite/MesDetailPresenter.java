/*
 * Declares what the chat screen's presenter offers: listening for an id, adding and sending
 * messages, exposing the list, uploading images and looking up users.
 */
package com.norrilio.lite;

import com.model.MesDetailModel;
import com.view.BasePresenter;

import java.util.ArrayList;

public interface MesDetailPresenter extends BasePresenter {
    void setUpFireBaseListener(String id);

    void addMessenger(MesDetailModel messenger);

    void sendMess(String content, String idb);

    ArrayList<MesDetailModel> getListMes();

    void uploadImage(final ArrayList<String> listPath);

    ArrayList<String> uploadImageLocal(String url, int pos, int size, MesDetailPresenterImpl.OnImgCallBack onImgCallBack);

    void getUserDetail(int i);
}
