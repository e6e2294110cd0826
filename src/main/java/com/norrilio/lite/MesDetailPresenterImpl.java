/*
 * Presenter for a message-detail screen. It builds the user's own id from the app type and finds
 * the chat room between that id and the other party through FireBaseRealData. It then streams that
 * room's messages into the shared arr list, keeping only those whose trip id matches the
 * activity's tripId, and refreshes the adapter and scrolls down. Sending posts the message through
 * Firebase, and if no room exists yet, the new room's messages are followed the same way. sendMess
 * also calls the web server to raise a notification. Images are uploaded one after another from
 * the list that uploadImage set.
 */
package com.norrilio.lite;

import android.util.Log;

import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.FireBaseRealData;
import com.zenvitor.files.Firebase;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.OnListenerSuccessSendMessenger;
import com.zenvitor.files.OnListenerSuccessUploadImage;
import com.zenvitor.files.OnListennerDataCallBack;
import com.model.MesDetailModel;
import com.model.MesengerModel;
import com.utils.CommonUtilities;
import com.view.BasePresenterImpl;

import java.util.ArrayList;
import java.util.HashMap;

public class MesDetailPresenterImpl extends BasePresenterImpl<MesDetailView> implements MesDetailPresenter {

    /**
     * Set by uploadImage. uploadImageLocal reads every url after the first from here, so
     * uploadImage has to run before it.
     */
    ArrayList<String> list;
    /**
     * Messages shown on screen. getListMes returns this same instance, so any message added here
     * is seen by whoever holds it.
     */
    ArrayList<MesDetailModel> arr = new ArrayList<>();
    String myId;
    private String TAG = "MesDetailPresenterImpl";
    GeneralFunctions generalFunc;
    public MesDetailPresenterImpl(MesDetailView view) {


        super(view);
      generalFunc =    new GeneralFunctions(view.getContext());
        // The app type check ignores case. A driver's id is the bare member id, and any other type
        // is prefixed, so member 42 becomes "passenger_42".
        if (generalFunc.getAppType().equalsIgnoreCase("driver"))

            myId = String.valueOf(generalFunc.getMemberId());


        else
            myId = "passenger_" + generalFunc.getMemberId();

    }

    @Override
    public ArrayList<MesDetailModel> getListMes() {
        return arr;
    }

    /**
     * Posts from myId to the view's getIdB(). On failure the text goes back into the input field
     * and an error is shown. When Firebase reports no room, it passes a key, and messages under
     * that key are followed as in setUpFireBaseListener.
     */
    @Override
    public void addMessenger(MesDetailModel mesDetailModel) {
        //call post sttt
        Firebase.getInstance().postStt(mesDetailModel, myId, getView().getIdB(), new OnListenerSuccessSendMessenger() {

            @Override
            public void onSucccess(Void aVoid) {

            }

            @Override
            public void onFail(String message) {
                // The field was already cleared: the text goes back into it for another try.
                ((MesDetailActivity) getView()).edtMes.setText(mesDetailModel.getContent());
                generalFunc.showError();
            }

            @Override
            public void onRoomNull(String key) {
                FireBaseRealData.getInstance().getDataMes(key, new OnListennerDataCallBack() {
                    @Override
                    public void onData(MesDetailModel mesDetailModel) {
                        // Only messages of the activity's current trip are added. Messages from
                        // other trips in the same room are dropped.
                        if(mesDetailModel.getTripId().equals(  ((MesDetailActivity)getView()).tripId)) {
                        arr.add(mesDetailModel);
                        ((MesDetailActivity)getView()).getAdapter().notifyDataSetChanged();
                        getView().scrollToBottom();}
                    }

                    @Override
                    public void onRoom(String key) {

                    }

                    @Override
                    public void onLastMes(MesengerModel mesengerModel) {

                    }
                });
            }
        });


    }


    /**
     * Looks up the room shared by myId and idB. Once its key arrives in onRoom, messages under
     * that key are listened to and appended.
     */
    @Override
    public void setUpFireBaseListener(String idB) {


        // tao ra room

        FireBaseRealData.getInstance().getRoomAB(myId, idB, new OnListennerDataCallBack() {
            @Override
            public void onData(MesDetailModel mesDetailModel) {

            }

            @Override
            public void onRoom(String key) {


                // A missing room key becomes "" before it is passed to getDataMes.
                if (key == null) {
                    key = "";
                }


                FireBaseRealData.getInstance().getDataMes(key, new OnListennerDataCallBack() {
                    @Override
                    public void onData(MesDetailModel mesDetailModel) {
                        Log.d(TAG, "onData0: "+mesDetailModel.toString());

                            if(mesDetailModel.getTripId().equals(  ((MesDetailActivity)getView()).tripId)) {
                                arr.add(mesDetailModel);
                                ((MesDetailActivity)getView()).getAdapter().notifyDataSetChanged();
                                getView().scrollToBottom();}

                    }

                    @Override
                    public void onRoom(String key) {

                    }

                    @Override
                    public void onLastMes(MesengerModel mesengerModel) {

                    }
                });


            }

            @Override
            public void onLastMes(MesengerModel mesengerModel) {


            }
        });


    }

    /**
     * Posts a notification request to the web server with the sender, receiver and text. The
     * response is only logged.
     */
    @Override
    public void sendMess(String message, String toMemberId) {
        // notification
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("type", "SendTripMessageNotification");
        parameter.put("UserType", CommonUtilities.app_type);
        // This is the raw member id, without the "passenger_" prefix that myId may carry.
        parameter.put("iFromMemberId", generalFunc.getMemberId());
        parameter.put("iToMemberId", toMemberId);
        parameter.put("tMessage", message);

        ExecuteWebServerUrl exe = new ExecuteWebServerUrl(getView().getContext(), parameter);
        exe.setLoaderConfig(getView().getContext(), true, generalFunc);
        exe.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Log.i(TAG, "setResponse: " + responseString);
            }
        });
        exe.execute();

    }

    //  ====upload img



    /*
    local: url1 url2 url3
    up url1 , thêm url1' vào mảng url1'
    up url2 ( chờ up url1)
    up url3( chờ up url2)

    return mảng cho callback

    * */

    @Override
    public ArrayList<String> uploadImageLocal(String url, int pos, int size,OnImgCallBack onImgCallBack) {
        // Recursion ends once pos reaches size. With size 0, nothing is uploaded and the callback
        // never fires.
        if (pos >= size)
            return new ArrayList<>();
        // up data
        Firebase.getInstance().uploadImg(url, new OnListenerSuccessUploadImage() {
            @Override
            public void onSucccess(String newUrl) {

                // The last position starts the result list with only its own new url.
                if (pos == size - 1) {
                    ArrayList<String> arr = new ArrayList<>();
                    arr.add(newUrl);
                    onImgCallBack.onCallBack(arr);

                } else {
                    // The next url is read from the list field that uploadImage sets, not from the
                    // url argument, so size must not exceed list.size(). Each upload starts only
                    // after the previous one succeeds.
                    uploadImageLocal(list.get(pos + 1), pos + 1, size, new OnImgCallBack() {
                        @Override
                        public void onCallBack(ArrayList<String> arrayList) {
                            // Each level appends its url after the later ones. For three urls u0,
                            // u1, u2, the caller gets [u2', u1', u0'], which is the reverse of the
                            // input order.
                            arrayList.add(newUrl);
                            onImgCallBack.onCallBack(arrayList);
                            Log.d("ccccccccccc", pos+1+"  onCallBack: "+arrayList);
                        }

                    });
                }
            }

            @Override
            public void onFail(String exceptionMessage) {

            }
        });
        // Uploaded urls reach the caller only through onImgCallBack.
        return null;
    }

    @Override
    public void getUserDetail(int status) {

    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to it are seen by
     * uploadImageLocal.
     */
    @Override
    public void uploadImage(ArrayList<String> arr) {
        list = arr;
    }


    /**
     * Receives the uploaded urls once the whole chain of uploads has finished.
     */
    public interface OnImgCallBack {
        void onCallBack(ArrayList<String> arrImgUploadReturn);

    }
}
