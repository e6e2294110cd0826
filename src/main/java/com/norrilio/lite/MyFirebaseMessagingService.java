/*
 * Turns each incoming Firebase push into in-process broadcasts, system notifications, alert
 * dialogs over the current activity, or started activities. onMessageReceived picks one path from
 * the data payload: a JSON "message" is dispatched by its Message name, a plain-text "message" is
 * stored in preferences and shown as a system message, a "MsgType" carries location updates, and
 * otherwise a "type", "source" or notification payload is used. The generalFunc field is rebuilt
 * from the current activity on every message, and the call-screen helpers read it, so they rely on
 * onMessageReceived running first. Dialog helpers post their work to the current activity's UI
 * thread, and the three sendNotification overloads share notification id 0, so each replaces the
 * last.
 */
package com.norrilio.lite;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.zenvitor.files.ChatHeadService;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.MyApp;
import com.zenvitor.files.StartActProcess;
import com.zenvitor.files.WakeLocker;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norrilio.lite.subasta.activity.aution.ViewAuction;
import com.norrilio.lite.subasta.activity.aution.ViewMyAunction;
import com.norrilio.lite.subasta.utils.ProjectUtils;
import com.utils.CommonUtilities;
import com.utils.PrefUtil;
import com.utils.Utils;
import com.view.GenerateAlertBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Firebase calls onMessageReceived on a background thread, which is why the dialog helpers move
 * onto the current activity's UI thread before touching views. Apart from the shared generalFunc
 * field, the notification builders, dialog builders and broadcast helper here keep no state of
 * their own.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Set at the start of every onMessageReceived from MyApp.getCurrentAct().
     * generateNotification_callingFromUser and OpenWindowDialScreen read it, so calling either
     * before any message has arrived would find it unset. Some branches and the dialog runnables
     * build their own local GeneralFunctions instead of using this field.
     */
    GeneralFunctions generalFunc;

    /**
     * Chooses at most one handling path per message, in this order: a non-blank "message" data
     * value (JSON or plain text), then a non-blank "MsgType", then a "type" value, then a "source"
     * value, then the notification payload. Within the JSON path the first matching Message name
     * wins. Some paths also use the screen state and the package on top of the running task to
     * choose between a dialog, an overlay, an activity or only a notification.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification());
        }

        // Rebuilt on every message from whichever activity MyApp reports as current, so the helper
        // methods that read the field work against that activity rather than one captured earlier.
        generalFunc = new GeneralFunctions(MyApp.getCurrentAct());
        String message = remoteMessage.getData().get("message");
        String MsgType = remoteMessage.getData().get("MsgType");
        // Boolean.parseBoolean returns true only for the text "true" in any letter case, and a
        // missing key gives null and so false. The result is saved to preferences and, on the
        // system message paths, decides whether the dialog's positive button opens NotiActivity.
        Boolean hidepopup = Boolean.parseBoolean(remoteMessage.getData().get("hidepopup"));



        JSONObject obj = null;
            // Wraps the whole data map as a JSON object. Only the LocationUpdate branch uses it,
            // sending the full payload as its message extra.
            obj = new JSONObject(remoteMessage.getData());


        Context context = getBaseContext();

        // Get the package name of the activity at the top of the running task
        // context.getSystemService(Context.ACTIVITY_SERVICE)- getting ActivityManager Instance
        // getRunningTasks(1)- the running task will return in 1st position
        // .get(0)- getting 1st position in list
        // .topActivity -get the package Name
        // .getPackageName() -return current running package name
        // Recent Android versions list only the app's own tasks, so the list is empty when the app
        // has none; that counts as another app on top.

        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        String topPackageName = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getPackageName();

        // Check if the screen is on
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = false;
        // Read once per message and reused by the PassengerAgreeRequest, CabRequestedDi, Chated
        // and ChangeMoney branches and by both system message paths.
        isScreenOn = powerManager.isScreenOn();


        // Utils.checkText decides whether the message value counts as present. When it does not,
        // control falls to the MsgType check, and the LocationUpdateOnTrip branch there still
        // forwards this message value unchanged.
        if (message != null && Utils.checkText(message)) {
            // A valid JSON object or array goes through the chain of named events below, and any
            // other text is handled as a plain system message. Example: {"Message":"TripEnd"}
            // takes the JSON path, while "Maintenance tonight" takes the plain path.
            if (isJSONValid(message)) {


                // Each else-if re-reads the Message field and compares it with one event name. The
                // first match wins, and an unknown name falls through every branch and does
                // nothing. DriverArrived, TripStarted and TripEnd also match on a MsgType field
                // inside the JSON.
                if (GeneralFunctions.getJsonValue("Message", message).equals("DriverChangeRequest")) {

                    // Sent through LocalBroadcastManager, so only receivers registered inside this
                    // app's process get it. Every extra is copied from the JSON under the same key
                    // name.
                    Intent intent = new Intent("DriverChangeRequest");
                    String iDriverRequestId = generalFunc.getJsonValue("iDriverRequestId", message);
                    intent.putExtra("iDriverRequestId", iDriverRequestId);
                    intent.putExtra("iDriverId", generalFunc.getJsonValue("iDriverId", message));
                    intent.putExtra("vImgName", generalFunc.getJsonValue("vImgName", message));
                    intent.putExtra("vAvgRating", generalFunc.getJsonValue("vAvgRating", message));
                    intent.putExtra("fFareDriver", generalFunc.getJsonValue("fFareDriver", message));
                    intent.putExtra("vDistanceToPassenger", generalFunc.getJsonValue("vDistanceToPassenger", message));
                    intent.putExtra("vDurationToPassenger", generalFunc.getJsonValue("vDurationToPassenger", message));
                    intent.putExtra("rate_count", generalFunc.getJsonValue("rate_count", message));
                    intent.putExtra("vMake", generalFunc.getJsonValue("vMake", message));
                    intent.putExtra("vTitle", generalFunc.getJsonValue("vTitle", message));
                    intent.putExtra("vName", generalFunc.getJsonValue("vName", message));
                    intent.putExtra("vLastName", generalFunc.getJsonValue("vLastName", message));
                    intent.putExtra("vLicencePlate", generalFunc.getJsonValue("vLicencePlate", message));
                    intent.putExtra("vPhone", generalFunc.getJsonValue("vPhone", message));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                }
                else if (GeneralFunctions.getJsonValue("Message", message).equals("DriverChangeRideLate")) {

                    // Sends the same extra keys as DriverChangeRequest plus iCabBookingId.
                    // iDriverRequestId, vDistanceToPassenger and vDurationToPassenger are set to
                    // empty strings whatever the push contained.
                    Intent intent = new Intent("DriverChangeRideLate");
                    String iDriverRequestId = "";
                    intent.putExtra("iDriverRequestId", iDriverRequestId);
                    intent.putExtra("iCabBookingId", generalFunc.getJsonValue("iCabBookingId", message));
                    intent.putExtra("iDriverId", generalFunc.getJsonValue("iDriverId", message));
                    intent.putExtra("vImgName", generalFunc.getJsonValue("vImgName", message));
                    intent.putExtra("vAvgRating", generalFunc.getJsonValue("vAvgRating", message));
                    intent.putExtra("fFareDriver", generalFunc.getJsonValue("fFareDriver", message));
                    intent.putExtra("vDistanceToPassenger", "");
                    intent.putExtra("vDurationToPassenger", "");
                    intent.putExtra("rate_count", generalFunc.getJsonValue("rate_count", message));
                    intent.putExtra("vMake", generalFunc.getJsonValue("vMake", message));
                    intent.putExtra("vTitle", generalFunc.getJsonValue("vTitle", message));
                    intent.putExtra("vName", generalFunc.getJsonValue("vName", message));
                    intent.putExtra("vLastName", generalFunc.getJsonValue("vLastName", message));
                    intent.putExtra("vLicencePlate", generalFunc.getJsonValue("vLicencePlate", message));
                    intent.putExtra("vPhone", generalFunc.getJsonValue("vPhone", message));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                }
                else if (GeneralFunctions.getJsonValue("Message", message).equals("DriverArrived") ||
                        GeneralFunctions.getJsonValue("MsgType", message).equals("DriverArrived")) {
                    // The notification is posted through Utils before the broadcast, so it appears
                    // whether or not a DriverArrived receiver is registered. TripStarted and
                    // TripEnd below follow the same pattern with their own fixed text.
                    Utils.generateNotification(context, "Tài xế đã đến đón bạn. Vui lòng ra xe!");
                    Intent intent = new Intent("DriverArrived");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                } else if (GeneralFunctions.getJsonValue("Message", message).equals("TripStarted") ||
                        GeneralFunctions.getJsonValue("MsgType", message).equals("TripStarted")) {

                    Utils.generateNotification(context, "Chuyến đi đã bắt đầu");
                    Intent intent = new Intent("TripStarted");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                } else if (GeneralFunctions.getJsonValue("Message", message).equals("TripEnd") ||
                        GeneralFunctions.getJsonValue("MsgType", message).equals("TripEnd")) {

                    Utils.generateNotification(context, "Chuyến đi đã kết thúc");
                    Intent intent = new Intent("TripEnd");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                } else if (GeneralFunctions.getJsonValue("Message", message).equals("DriverChangeStatus")) {
                    // Besides iDriverId and isOnline, the whole JSON text is attached as
                    // "message", so a receiver also has the fields not copied out here.
                    Intent intent = new Intent("DriverChangeStatus");
                    String isOnline = generalFunc.getJsonValue("isOnline", message);
                    intent.putExtra("iDriverId", generalFunc.getJsonValue("iDriverId", message));
                    intent.putExtra("isOnline", isOnline);
                    intent.putExtra("message", message);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                } else if (GeneralFunctions.getJsonValue("Message", message).equals("CabRequestAccepted")) {
                    // Only the raw JSON text travels with this broadcast, and parsing is left to
                    // the receiver.
                    Intent intent = new Intent("CabRequestAccepted");
                    intent.putExtra("message", message);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                } else if (GeneralFunctions.getJsonValue("Message", message).equals("PassengerAgreeRequest")) {

                    // The broadcast is sent first. The notification text is the same whether the
                    // screen is on or off, and if anything in the try throws, the catch posts that
                    // same notification, so each outcome of the try ends with it.
                    try {
                        Intent intent = new Intent("PassengerAgreeRequest");
                        String iDriverRequestId = generalFunc.getJsonValue("iDriverRequestId", message);
                        String fFareDriver = generalFunc.getJsonValue("fFareDriver", message);
                        String iUserId = generalFunc.getJsonValue("iUserId", message);
                        intent.putExtra("iDriverRequestId", iDriverRequestId);
                        intent.putExtra("fFareDriver", fFareDriver);
                        intent.putExtra("iUserId", iUserId);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        if(isScreenOn == true){
                            Utils.generateNotification(getApplicationContext(), "Khách hàng đã đồng ý giá chuyến đi của bạn, vui lòng nhận chuyến để bắt đầu chuyến đi");

                        }
                        else {
                            Utils.generateNotification(getApplicationContext(), "Khách hàng đã đồng ý giá chuyến đi của bạn, vui lòng nhận chuyến để bắt đầu chuyến đi");

                        }

                    }
                    catch (Exception e){
                        Utils.generateNotification(getApplicationContext(), "Khách hàng đã đồng ý giá chuyến đi của bạn, vui lòng nhận chuyến để bắt đầu chuyến đi");

                    }
                }
                else if (GeneralFunctions.getJsonValue("Message", message).equals("PassengerRaiseFare")) {

                    // Forwards the raised fare and the user id. An exception here is dropped, and
                    // no notification is posted for this event on any path.
                    try {
                        Intent intent = new Intent("PassengerRaiseFare");
                        String newFare = generalFunc.getJsonValue("newFare", message);
                        String iUserId = generalFunc.getJsonValue("iUserId", message);
                        intent.putExtra("newFare", newFare);
                        intent.putExtra("iUserId", iUserId);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                    }
                    catch (Exception e){
                    }
                }
                else if (GeneralFunctions.getJsonValue("Message", message).equals("PassengerAgreeRideLate")) {

                        // Carries no extras, so the receiver only learns that the event happened.
                        // PassengerChangeRideLate and TripCancelledByDriver below behave the same
                        // way.
                        Intent intent = new Intent("PassengerAgreeRideLate");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                } else if (GeneralFunctions.getJsonValue("Message", message).equals("PassengerStartTrip")) {

                    // Builds the trip record that DriverArrivedActivity receives under TRIP_DATA.
                    // Message is forced to "CabRequested", REQUEST_TYPE to "Ride" and PPetId to
                    // empty, whatever the push contained. All other entries are copied from the
                    // JSON under the same key.
                    Bundle b = new Bundle();
                    HashMap<String, Object> taskDataMap = new HashMap<String, Object>();
                    taskDataMap.put("Message", "CabRequested");
                    taskDataMap.put("sourceLatitude", generalFunc.getJsonValue("sourceLatitude", message));
                    taskDataMap.put("sourceLongitude", generalFunc.getJsonValue("sourceLongitude", message));
                    taskDataMap.put("SourceLocAddress", generalFunc.getJsonValue("SourceLocAddress", message));
                    taskDataMap.put("PPetId", "");
                    taskDataMap.put("PassengerId", generalFunc.getJsonValue("PassengerId", message));
                    taskDataMap.put("PName", generalFunc.getJsonValue("PName", message));
                    taskDataMap.put("PPicName", generalFunc.getJsonValue("PPicName", message));
                    taskDataMap.put("PFId", generalFunc.getJsonValue("PFId", message));
                    taskDataMap.put("PRating", generalFunc.getJsonValue("PRating", message));
                    taskDataMap.put("PPhone", generalFunc.getJsonValue("PPhone", message));
                    taskDataMap.put("PPhoneC", generalFunc.getJsonValue("PPhoneC", message));
                    taskDataMap.put("TripId", generalFunc.getJsonValue("TripId", message));
                    taskDataMap.put("DestLocLatitude", generalFunc.getJsonValue("DestLocLatitude", message));
                    taskDataMap.put("DestLocLongitude", generalFunc.getJsonValue("DestLocLongitude", message));
                    taskDataMap.put("DestLocAddress", generalFunc.getJsonValue("DestLocAddress", message));
                    taskDataMap.put("PAppVersion", generalFunc.getJsonValue("PAppVersion", message));
                    taskDataMap.put("REQUEST_TYPE", "Ride");
                    taskDataMap.put("eFareType", generalFunc.getJsonValue("eFareType", message));
                    taskDataMap.put("iTripId", generalFunc.getJsonValue("iTripId", message));
                    taskDataMap.put("tNoteDriver", generalFunc.getJsonValue("tNoteDriver", message));
                    taskDataMap.put("fFare", generalFunc.getJsonValue("fFare", message));
                    taskDataMap.put("vRideNo", generalFunc.getJsonValue("vRideNo", message));
                    taskDataMap.put("vCurrencyPassenger", generalFunc.getJsonValue("vCurrencyPassenger", message));
                    taskDataMap.put("vSymbol", generalFunc.getJsonValue("vSymbol", message));
                    taskDataMap.put("vTripPaymentMode", generalFunc.getJsonValue("vTripPaymentMode", message));

                    // HashMap is Serializable, so the whole map fits into the Bundle, and the
                    // receiving activity reads it back with getSerializable.
                    b.putSerializable("TRIP_DATA", taskDataMap);

                    Intent i1 = new Intent(context, DriverArrivedActivity.class);
                    i1.putExtras(b);
                    // A service is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK to
                    // start an activity from this context and rejects the call without it.
                    i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i1);

                } else if (GeneralFunctions.getJsonValue("Message", message).equals("PassengerChangeRideLate")) {

                        Intent intent = new Intent("PassengerChangeRideLate");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                } else if (GeneralFunctions.getJsonValue("Message", message).equals("PassengerChangeRequest")) {
                    // Only iUserId is forwarded with this event.
                    Intent intent = new Intent("PassengerChangeRequest");
                    intent.putExtra("iUserId", generalFunc.getJsonValue("iUserId", message));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                } else if (GeneralFunctions.getJsonValue("Message", message).equals("TripCancelledByDriver")) {
                    Intent intent = new Intent("TripCancelledByDriver");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                } else if (GeneralFunctions.getJsonValue("Message", message).equals("RequestCanceled")) {
                    // This local GeneralFunctions hides the field of the same name for the rest of
                    // the branch. It is built from the same current activity.
                    GeneralFunctions generalFunc = new GeneralFunctions(MyApp.getCurrentAct());

                    try {
                        Intent intent = new Intent("RequestCanceled");
                        final String iUserId = generalFunc.getJsonValue("iUserId", message);
                        intent.putExtra("iUserId", iUserId);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                    }
                    catch (Exception e){

                    }
                }
                else if (GeneralFunctions.getJsonValue("Message", message).equals("CabRequestedDi")) {
                    // The request details are broadcast before the code decides which screen to
                    // raise. The broadcast goes out on every branch below, including when another
                    // app is on top.
                    Intent intent = new Intent("CabRequestedDi");
                    intent.putExtra("iUserId", generalFunc.getJsonValue("iUserId", message));
                    intent.putExtra("vName", generalFunc.getJsonValue("vName", message));
                    intent.putExtra("vImgName", generalFunc.getJsonValue("vImgName", message));
                    intent.putExtra("tDestinationAddress", generalFunc.getJsonValue("tDestinationAddress", message));
                    intent.putExtra("tSourceAddress", generalFunc.getJsonValue("tSourceAddress", message));
                    intent.putExtra("tSourceLatitude", generalFunc.getJsonValue("tSourceLatitude", message));
                    intent.putExtra("tSourceLongitude", generalFunc.getJsonValue("tSourceLongitude", message));
                    intent.putExtra("tDestinationLatitude", generalFunc.getJsonValue("tDestinationLatitude", message));
                    intent.putExtra("tDestinationLongitude", generalFunc.getJsonValue("tDestinationLongitude", message));
                    intent.putExtra("rate_count", generalFunc.getJsonValue("rate_count", message));
                    intent.putExtra("vAvgRating", generalFunc.getJsonValue("vAvgRating", message));
                    intent.putExtra("fFare", generalFunc.getJsonValue("fFare", message));
                    intent.putExtra("vSymbol", generalFunc.getJsonValue("vSymbol", message));
                    intent.putExtra("vCurrencyPassenger", generalFunc.getJsonValue("vCurrencyPassenger", message));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                    // topPackageName is the top activity's package in the foreground task. If this
                    // app is on top and the screen is on, ContentActivity opens. If the screen is
                    // off, the overlay service is used when overlay drawing is allowed, and
                    // otherwise a ringing notification is posted. When another app is on top,
                    // ContentActivity opens whatever the screen state.
                    if (topPackageName.equals("com.norrilio.lite")) {
                        if (isScreenOn == true) {
                            Intent intent1 = new Intent();
                            intent1.setClass(context, ContentActivity.class);
                            intent1.setFlags(intent1.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);

                        } else {
                            // The overlay permission is logged and then checked again for the
                            // decision. The overlay path starts ChatHeadService, and the fallback
                            // posts notification id 11.
                            Utils.printLog("canDrawOverlayViews", "" + generalFunc.canDrawOverlayViews(context));
                            if (generalFunc.canDrawOverlayViews(context)) {
                                Utils.printLog("permission", "" + generalFunc.canDrawOverlayViews(context));
                                OpenWindowDialScreen(context, message);

                            } else {
                                generateNotification_callingFromUser(context, message);

                            }
                        }
                    }
                    else {
                        Intent intent1 = new Intent();
                        intent1.setClass(context, ContentActivity.class);
                        intent1.setFlags(intent1.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }

                }
                else if (GeneralFunctions.getJsonValue("Message", message).equals("Chated")) {

                    try {
                        if (isScreenOn == true) {
                            Utils.generateNotification1(getApplicationContext(), message);

                            // Activity's default toString begins with the class name, so this
                            // skips the chat dialog while the message detail screen is in front.
                            // The notification above is still posted.
                            if(!MyApp.getCurrentAct().toString().contains("MesDetailActivity")) {
                                buildMessage(message);
                            }

                        }
                        else{
                            // With the screen off, the dialog is queued on the current activity
                            // first and the notification follows. If building the dialog throws,
                            // the catch posts the notification instead.
                            buildMessage(message);
                            Utils.generateNotification1(getApplicationContext(), message);
                        }
                    }
                    catch (Exception e){
                        Utils.generateNotification1(getApplicationContext(), message);
                    }

                } else if (GeneralFunctions.getJsonValue("Message", message).equals("RideLateDi")) {

                        // The notification is posted before the broadcast. If anything in the try
                        // throws, the catch posts the same notification.
                        try {
                            Utils.generateNotification1(getApplicationContext(), message);

                            Intent intent = new Intent("RideLateDi");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        }
                        catch (Exception e){
                            Utils.generateNotification1(getApplicationContext(), message);
                        }

                } else if (GeneralFunctions.getJsonValue("Message", message).equals("ChangeMoney")) {
                    // Content is read outside the try so that the catch block can still show it
                    // when anything later fails.
                    GeneralFunctions generalFunc = new GeneralFunctions(MyApp.getCurrentAct());

                    final String Content = generalFunc.getJsonValue("Content", message);
                    try {
                        Intent intent = new Intent("ChangeMoney");
                        String WALLET_AMOUNT = generalFunc.getJsonValue("WALLET_AMOUNT", message);
                        String WALLET_AMOUNT_ALL = generalFunc.getJsonValue("WALLET_AMOUNT_ALL", message);
                        String WALLET_AMOUNT_PROMO = generalFunc.getJsonValue("WALLET_AMOUNT_PROMO", message);
                        intent.putExtra("WALLET_AMOUNT", WALLET_AMOUNT);
                        intent.putExtra("WALLET_AMOUNT_ALL", WALLET_AMOUNT_ALL);
                        intent.putExtra("WALLET_AMOUNT_PROMO", WALLET_AMOUNT_PROMO);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                        // Only with the screen on does buildMessageAddMoney run, which stores the
                        // three wallet values through generalFunc.storedata and shows an OK
                        // dialog. With the screen off, the values reach receivers through the
                        // broadcast alone.
                        if(isScreenOn == true) {
                            Utils.generateNotification(getApplicationContext(), Content);
                            buildMessageAddMoney(message);
                        }
                        else
                        {
                            Utils.generateNotification(getApplicationContext(), Content);
                        }
                    } catch (Exception e) {
                        Utils.generateNotification(getApplicationContext(), Content);

                    }

                }
            }
            else { /// Message for All passenger

                try {
                    // The last text is kept lower-cased under "mesnotif", so a repeat that differs
                    // only in letter case is not broadcast again. Example: after "Sale Today", a
                    // push of "SALE TODAY" compares equal and skips sendBroadCast, but the dialog
                    // and notification below are still shown.
                    if(PrefUtil.getString(this,"mesnotif","").equals(message.toLowerCase())){

                    }
                    else { // Broadcast only a message that differs from the last one
                        sendBroadCast(CommonUtilities.passenger_message, message);
                    }
                    // These three keys are written for every plain message, repeated or not.
                    // "bmesnotif" is set to "1" and "hidepopup" to "true" or "false", the same
                    // values the notification-payload path writes.
                    PrefUtil.saveString(this, "mesnotif", message.toLowerCase());
                    PrefUtil.saveString(this, "bmesnotif", "1");
                    PrefUtil.saveString(this, "hidepopup", "" + hidepopup);

                    if (isScreenOn == true) {
                        // "Line one;n;Line two" is shown as two lines in the dialog, while the
                        // notification receives the text without the replacement.
                        buildMessage(message.replace(";n;", "\n"),hidepopup);
                        Utils.generateNotification(getApplicationContext(), message);

                    } else {
                        Utils.generateNotification(getApplicationContext(), message);
                    }


                }
                catch (Exception e){
                    // If saving or building the dialog throws, the user still gets the system
                    // notification.
                    Utils.generateNotification(getApplicationContext(), message);
                }
            }

        } else if (MsgType != null && Utils.checkText(MsgType)) {
            // Location pushes carry their coordinates as top-level data values rather than inside
            // message. Both MsgType values relay them in-process under the same three keys.
            if (MsgType.equals("LocationUpdateOnTrip")) {
                Intent pushNotification = new Intent("LocationUpdateOnTrip");

                pushNotification.putExtra("vLatitude",remoteMessage.getData().get("vLatitude"));
                pushNotification.putExtra("vLongitude",remoteMessage.getData().get("vLongitude"));
                pushNotification.putExtra("iDriverId",remoteMessage.getData().get("iDriverId"));
                // Control reaches this branch only when message was null or failed
                // Utils.checkText, so this extra carries that value unchanged.
                pushNotification.putExtra("message",  message);

                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(pushNotification);
            }
            else if (MsgType.equals("LocationUpdate")) {
                Intent pushNotification = new Intent("LocationUpdate");

                // Unlike LocationUpdateOnTrip, the message extra here is the JSON form of the
                // whole data map, so it also holds vLatitude, vLongitude, iDriverId and any other
                // data keys.
                pushNotification.putExtra("message", obj.toString());
                pushNotification.putExtra("vLatitude",remoteMessage.getData().get("vLatitude"));
                pushNotification.putExtra("vLongitude",remoteMessage.getData().get("vLongitude"));
                pushNotification.putExtra("iDriverId",remoteMessage.getData().get("iDriverId"));

                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(pushNotification);
            }
        } else {
            // type is compared without regard to letter case. A null type fails equalsIgnoreCase
            // and moves on to the next checks.
            if ("10001".equalsIgnoreCase(remoteMessage.getData().get("type"))) {
                Intent pushNotification = new Intent();
                pushNotification.setAction("chat");
                // setAction replaces any earlier action, so this broadcast goes out with the
                // action "all_chat" only.
                pushNotification.setAction("all_chat");
                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(pushNotification);
                // getValue falls back to the app name when the title or body is missing. The
                // notification opens ContentPassengerActivity at the index that ProjectUtils
                // derives from the type string.
                sendNotification(getValue(remoteMessage.getData(), "title"), getValue(remoteMessage.getData(), "body"), ProjectUtils.indexOfNotification(getValue(remoteMessage.getData(), "type")));
            } else if (remoteMessage.getData().get("type") != null) {
                // The type value has the form "code&pro_pub_id&cat_title". For example,
                // "10005&42&seller" splits into ["10005", "42", "seller"]: it broadcasts "comment"
                // and then opens ViewMyAunction with pro_pub_id 42. A plain "10003" has length 1
                // and takes the simple notification path, which passes the whole string to
                // indexOfNotification. "10005&42" has no cat_title and opens ViewAuction.
                String[] np = getValue(remoteMessage.getData(), "type").split("&");
                // String.split drops trailing empty strings, so "10005&42&" gives two parts and
                // opens ViewAuction. "10005&&seller" keeps an empty pro_pub_id between the
                // separators.
                if (np[0].equalsIgnoreCase("10005")) {
                    Intent pushNotification = new Intent();
                    pushNotification.setAction("comment");
                    LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(pushNotification);
                }
                if (np.length <= 1)
                    sendNotification(getValue(remoteMessage.getData(), "title"), getValue(remoteMessage.getData(), "body"), ProjectUtils.indexOfNotification(getValue(remoteMessage.getData(), "type")));
                else {
                    // np[1] exists here because the length is at least 2, and np[2] is read only
                    // when a third part exists.
                    sendNotification(getValue(remoteMessage.getData(), "title"), getValue(remoteMessage.getData(), "body"), ProjectUtils.indexOfNotification(np[0]), np[1], np.length > 2 ? np[2] : "");
                }
            }
            else if (remoteMessage.getData().get("source") != null) {
                String source = remoteMessage.getData().get("source");
                // Only the "freshchat_user" source is handled, and any other source value ends
                // processing with no output. The body is prefixed with "Chat:", and string
                // concatenation turns a missing body into the text "null".
                if (source.equals("freshchat_user")) {
                    Utils.generateNotification(getApplicationContext(), "Chat:"+remoteMessage.getData().get("body"));
                }
            }
            else if (remoteMessage.getNotification() != null) {
                /// Notification Message
                try {
                    // Reached only when the data payload had none of message, MsgType, type or
                    // source. The body is stored as it is, not lower-cased, and unlike the
                    // plain-text message path there is no duplicate check.
                    PrefUtil.saveString(this, "mesnotif", remoteMessage.getNotification().getBody());
                    PrefUtil.saveString(this, "bmesnotif", "1");
                    PrefUtil.saveString(this, "hidepopup", "" + hidepopup);

                    // Follows the same screen-on rule as plain messages: with the screen on, a
                    // dialog with ";n;" turned into line breaks, then the notification; with the
                    // screen off, only the notification.
                    if (isScreenOn == true) {
                        buildMessage(remoteMessage.getNotification().getBody().replace(";n;", "\n"),hidepopup);
                        Utils.generateNotification(getApplicationContext(), remoteMessage.getNotification().getBody());

                    } else {
                        Utils.generateNotification(getApplicationContext(), remoteMessage.getNotification().getBody());
                    }

                } catch (Exception e) {
                    // A null body makes the replace call throw, and the catch then passes that
                    // same body to Utils.generateNotification.
                    Utils.generateNotification(getApplicationContext(), remoteMessage.getNotification().getBody());
                }
            }
        }
    }

    /**
     * Returns the data value for key, or the app name string when the key is absent, so a missing
     * title or body shows the app name instead of null. A key that is present with a null value is
     * returned as null.
     */
    public String getValue(Map<String, String> data, String key) {
        try {
            if (data.containsKey(key))
                return data.get(key);
            else
                return getString(R.string.app_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getString(R.string.app_name);
    }

    /**
     * Posts a ringing notification for a waiting rider when the screen is off and overlays are not
     * allowed. Nothing happens unless the JSON has a non-empty PickUpAddress. It reads the
     * generalFunc field, so it depends on onMessageReceived having set it.
     */
    private void generateNotification_callingFromUser(Context context, String message) {
        if (!generalFunc.getJsonValue("PickUpAddress", message).equals("")) {
            // The wake lock is held only while the notification is built and the message is
            // stored, and it is released at the end of this block.
            WakeLocker.acquire(context);
            // The android.resource URI points to the raw resource named ringtone in this package
            // and is used as the notification sound.
            Uri soundUri1 = Uri.parse("android.resource://com.norrilio.lite/raw/ringtone");
            String title = context.getString(R.string.app_name);
            Intent intent1 = new Intent(context, CabRequestedActivity.class);
            intent1.putExtra("Message", "" + message);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes a later call replace the extras of an
            // existing pending intent, so tapping opens CabRequestedActivity with the newest
            // message. Recent Android versions require an explicit mutability flag, which
            // FLAG_IMMUTABLE supplies.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.logo)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                    .setContentTitle(title).setContentText(generalFunc.retrieveLangLBl("Passenger is waiting For you", "LBL_TRIP_USER_WAITING"))
                    .setSound(soundUri1).setAutoCancel(true).
                            setContentIntent(pendingIntent);
            NotificationManager mNotifyMgr = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 11 keeps one such notification at a time, so a new request replaces the
            // old one. It does not collide with id 0, which the sendNotification helpers use.
            mNotifyMgr.notify(11, mBuilder.build());
            Utils.printLog("Data1111", "Store");
            generalFunc.getJsonValue("MsgCode", message);
            // Stored under DRIVER_ACTIVE_REQ_MSG_KEY, the same key OpenWindowDialScreen writes, so
            // the overlay path and the notification path both leave the latest request under one
            // key.
            generalFunc.storedata(CommonUtilities.DRIVER_ACTIVE_REQ_MSG_KEY, message);
            WakeLocker.release();
        }
    }

    /**
     * Overlay path for an incoming request: posts a notification with the LBL_TRIP_USER_WAITING
     * label (empty default), stops MyApp's alert service, stores the message and starts
     * ChatHeadService with it as the Message extra. Like generateNotification_callingFromUser, it
     * reads the generalFunc field that onMessageReceived sets.
     */
    public void OpenWindowDialScreen(Context mContext, String message) {

        Utils.generateNotification(mContext, generalFunc.retrieveLangLBl("", "LBL_TRIP_USER_WAITING"));
        MyApp.getInstance().stopAlertService();
        Utils.printLog("Window", "OPEN");
        generalFunc.storedata(CommonUtilities.DRIVER_ACTIVE_REQ_MSG_KEY, message);

        Intent intent = new Intent(mContext, ChatHeadService.class);
        intent.putExtra("Message", message);
        mContext.startService(intent);

    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Posts a high-priority notification that opens ContentPassengerActivity at the given index.
     * FLAG_ONE_SHOT lets the pending intent fire once. The fixed notification id 0 means each call
     * replaces the previous notification from any of the sendNotification overloads.
     */
    private void sendNotification(String title, String messageBody, int type) {
        Intent intent = new Intent(this, ContentPassengerActivity.class);
        intent.putExtra("index", type);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "fcm_default_channel")
                        .setSmallIcon(R.mipmap.logo)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent).setPriority(NotificationManager.IMPORTANCE_HIGH);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O onward. Creating a channel with an id
        // that already exists does not reset the settings the user has changed, so repeating this
        // on every call is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(
                    "fcm_default_channel", "Channel human readable title", importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Auction variant: opens ViewMyAunction when cat_title is "seller" and ViewAuction otherwise,
     * and passes pro_pub_id. The cat_title extra itself is sent as an empty string in both cases.
     */
    private void sendNotification(String title, String messageBody, int type, String pro_pub_id, String cat_title) {
        Intent intent = new Intent(this, ViewAuction.class);
        if (cat_title.equals("seller")) {
            intent = new Intent(this, ViewMyAunction.class);
        }
        intent.putExtra("pro_pub_id", pro_pub_id);
        intent.putExtra("cat_title", "");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "fcm_default_channel")
                        .setSmallIcon(R.mipmap.logo)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent).setPriority(NotificationManager.IMPORTANCE_HIGH);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(
                    "fcm_default_channel", "Channel human readable title", importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Posts a notification that opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing
     * MainActivity in the task is brought forward and the activities above it are closed. It uses
     * default importance, the title "FCM Message" and notification id 0.
     */
    private void sendNotification(String messageBody) {
        String channelId = "AAAAAAAAAAA";
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle("FCM Message")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(
                    channelId, "Channel human readable title", importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Accepts text that parses as a JSON object or, failing that, as a JSON array. Example:
     * {"a":1} and [1,2] return true, and hello returns false. The caller has already excluded null
     * before calling this.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // in case a JSONArray is valid as well
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on the current activity's UI thread because the alert box is a view. It stores
     * WALLET_AMOUNT, WALLET_AMOUNT_ALL and WALLET_AMOUNT_PROMO through storedata, then shows
     * Content with a single OK button that closes the dialog. If creating or showing the dialog
     * throws, the error is ignored, and the values have already been stored.
     */
    public void buildMessageAddMoney(String message) {
        MyApp.getCurrentAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GeneralFunctions generalFunc = new GeneralFunctions(MyApp.getCurrentAct());

                final String Content = generalFunc.getJsonValue("Content", message);
                String WALLET_AMOUNT = generalFunc.getJsonValue("WALLET_AMOUNT", message);
                generalFunc.getJsonValue("WALLET_AMOUNT_DOUBLE", message);
                String WALLET_AMOUNT_ALL = generalFunc.getJsonValue("WALLET_AMOUNT_ALL", message);
                String WALLET_AMOUNT_PROMO = generalFunc.getJsonValue("WALLET_AMOUNT_PROMO", message);

                generalFunc.storedata("WALLET_AMOUNT", WALLET_AMOUNT);
                generalFunc.storedata("WALLET_AMOUNT_ALL", WALLET_AMOUNT_ALL);
                generalFunc.storedata("WALLET_AMOUNT_PROMO", WALLET_AMOUNT_PROMO);

                try {
                    final GenerateAlertBox generateAlert = new GenerateAlertBox(MyApp.getCurrentAct());
                    generateAlert.setContentMessage("", Content);
                    generateAlert.setPositiveBtn("OK");
                    generateAlert.showAlertBox();
                    generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                        @Override
                        public void handleBtnClick(int btn_id) {


                            generateAlert.closeAlertBox();

                        }
                    });
                } catch (Exception E) {

                }
            }
        });
    }

    /**
     * Chat message dialog: shows the Text field under a new-message title with read and skip
     * buttons. Button id 1 opens MesDetailActivity with idb set to fromId, plus vName and tripId,
     * and id 0 closes the dialog. The four JSON fields are read first so that the click listener
     * captures them as final locals.
     */
    public void buildMessage(String message) {
        MyApp.getCurrentAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GeneralFunctions generalFunc = new GeneralFunctions(MyApp.getCurrentAct());

                final String Text = generalFunc.getJsonValue("Text", message);
                final String fromId = generalFunc.getJsonValue("fromId", message);
                final String tripId = generalFunc.getJsonValue("tripId", message);
                final String name = generalFunc.getJsonValue("name", message);

                try {
                    final GenerateAlertBox generateAlert = new GenerateAlertBox(MyApp.getCurrentAct());
                    generateAlert.setContentMessage(getApplicationContext().getString(R.string.New_mess), Text);
                    generateAlert.setPositiveBtn(getApplicationContext().getString(R.string.Read_now));
                    generateAlert.setNegativeBtn(getApplicationContext().getString(R.string.Skip));
                    generateAlert.showAlertBox();
                    generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                        @Override
                        public void handleBtnClick(int btn_id) {

                            if (btn_id == 1) {
                                Intent intent = new Intent(MyApp.getCurrentAct(), MesDetailActivity.class);
                                intent.putExtra("idb", fromId);
                                intent.putExtra("vName", name);
                                intent.putExtra("tripId", tripId);
                                // The service's own startActivity is used here, and it has no
                                // activity task, so FLAG_ACTIVITY_NEW_TASK is required.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            } else if (btn_id == 0) {
                                generateAlert.closeAlertBox();
                            }


                        }
                    });
                } catch (Exception e) {
                    Log.i(TAG, "run: " + e.toString());


                }
            }
        });
    }


    /**
     * Shows an alert with the Content field and read or skip buttons. Read starts
     * AuctionActivityVs2 through StartActProcess with a bundle whose wallet value is empty, and
     * skip closes the dialog.
     */
    public void buildMessageRideLate(String message) {
        MyApp.getCurrentAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GeneralFunctions generalFunc = new GeneralFunctions(MyApp.getCurrentAct());

                final String Content = generalFunc.getJsonValue("Content", message);

                try {

                    final GenerateAlertBox generateAlert = new GenerateAlertBox(MyApp.getCurrentAct());
                    generateAlert.setContentMessage("", Content);
                    generateAlert.setPositiveBtn(getApplicationContext().getString(R.string.Read_now));
                    generateAlert.setNegativeBtn(getApplicationContext().getString(R.string.Skip));
                    generateAlert.showAlertBox();
                    generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                        @Override
                        public void handleBtnClick(int btn_id) {

                            if (btn_id == 1) {
                                Bundle bn = new Bundle();
                                bn.putString("wallet", "");
                                (new StartActProcess(getApplicationContext())).startActWithData(AuctionActivityVs2.class, bn);

                            } else if (btn_id == 0) {
                                generateAlert.closeAlertBox();
                            }


                        }
                    });
                } catch (Exception e) {
                    Log.i(TAG, "run: " + e.toString());


                }
            }
        });
    }

    /**
     * System message dialog for plain-text and notification-payload messages. The text is shown as
     * given, so callers replace ";n;" with line breaks first. Button id 1 opens NotiActivity only
     * when hidepopup is true and otherwise has no effect here, and id 0 closes the dialog.
     * Exceptions while building the dialog are ignored.
     */
    public void buildMessage(String message,boolean hidepopup) {
        MyApp.getCurrentAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GeneralFunctions generalFunc = new GeneralFunctions(MyApp.getCurrentAct());

                try {

                    final GenerateAlertBox generateAlert = new GenerateAlertBox(MyApp.getCurrentAct());
                    generateAlert.setContentMessage(getApplicationContext().getString(R.string.Message_from_the_system), message);
                    generateAlert.setPositiveBtn(getApplicationContext().getString(R.string.Read_now));
                    generateAlert.setNegativeBtn(getApplicationContext().getString(R.string.Skip));
                    generateAlert.showAlertBox();
                    generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                        @Override
                        public void handleBtnClick(int btn_id) {

                            if (btn_id == 1) {

                                if (hidepopup == true) {
                                    Intent intent = new Intent(MyApp.getCurrentAct(), NotiActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }

                            } else if (btn_id == 0) {
                                generateAlert.closeAlertBox();
                            }


                        }
                    });
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Uses Context.sendBroadcast rather than LocalBroadcastManager, with the text under the
     * passenger_message_arrived_intent_key extra. It reaches receivers registered with a Context
     * for the action, not those registered only with LocalBroadcastManager.
     */
    public void sendBroadCast(String action, String data) {
        Intent pushNotification = new Intent(action);
        pushNotification.putExtra(CommonUtilities.passenger_message_arrived_intent_key, data);
        this.sendBroadcast(pushNotification);
    }



}
