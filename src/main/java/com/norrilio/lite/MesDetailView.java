/*
 * Screen contract the presenter uses for context, the other party's id and scrolling.
 */
package com.norrilio.lite;

import android.content.Context;

import com.view.BaseView;

public interface MesDetailView extends BaseView<MesDetailPresenter> {
    void scrollToBottom();

    Context getContext();

    void sendMessenger();

    String getIdB();
}
