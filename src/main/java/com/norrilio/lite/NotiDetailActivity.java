/*
 * Shows the detail of one pushed notification, promotion or news item: onCreate reads the intent's
 * "type" extra and calls the matching fetch method with the item's id. Each fetch method posts a
 * request through ExecuteWebServerUrl and, on a response with data, renders the item's HTML body
 * in the web view, loads or hides the header image, sets the button text and stores eButtonAction
 * and phoneCall. The button's click listener reads those two fields, so what the button does
 * depends on whether the response has arrived; before then both are empty and the button just goes
 * back.
 */
package com.norrilio.lite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.VolleyLibFiles.AppController;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;
import com.google.gson.Gson;
import com.model.NotiModel;
import com.squareup.picasso.Picasso;
import com.utils.CommonUtilities;
import com.view.MTextView;

import java.util.HashMap;

import org.json.JSONObject;

public class NotiDetailActivity extends AppCompatActivity {
    WebView wvNotiDetail;
    ImageView imgBack;
    /**
     * Profile JSON stored under "User_Profile", read once in onCreate; it supplies the referral
     * code for the invite share and is forwarded to MainPassengerActivity.
     */
    public String userProfileJson = "";
    ImageView headerImageView;
    GeneralFunctions generalFunc;
    MTextView titleTxt;
    MTextView buttonTextView;
    LinearLayout buttonArea;
    /**
     * Action name taken from the server response; empty until a fetch succeeds. Any value not
     * matched in the click listener, including empty, makes the button act as back.
     */
    String eButtonAction = "";
    /**
     * Number dialled for the "call" action; when it is empty that click does nothing.
     */
    String phoneCall = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_detail);
        generalFunc = new GeneralFunctions(this);
        userProfileJson = generalFunc.retrieveValue("User_Profile");
        wvNotiDetail = findViewById(R.id.wvNotiDetail);
        imgBack = findViewById(R.id.backImgView);
        headerImageView = findViewById(R.id.headerImageView);
        titleTxt = findViewById(R.id.titleTxt);
        buttonTextView = findViewById(R.id.buttonTextView);
        buttonArea = findViewById(R.id.buttonArea);
        titleTxt.setText("Nội dung");
        // Only these three types start a fetch; for any other type nothing is requested, the page
        // stays blank and the button keeps its back behaviour.
        if(getIntent().getStringExtra("type").equals("notification")){
            getNotiDetail(getIntent().getStringExtra("iPushnotificationId"));
        }else if(getIntent().getStringExtra("type").equals("promo")){
            getUuDaiDetail(getIntent().getStringExtra("iPromotionId"));
        }else if(getIntent().getStringExtra("type").equals("news")){
            getNewDetail(getIntent().getStringExtra("iNewId"));
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // Header height is 120/265 of the screen width in whole pixels, e.g. a 1080 px wide screen
        // gives 1080 * 120 / 265 = 489 after integer division.
        headerImageView.getLayoutParams().height = width * 120 / 265;
        buttonArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch compares case-sensitively against the value the server sent in
                // eButtonAction.
                if(eButtonAction.equals("wallet")){
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 1);
                    (new StartActProcess(getActContext())).startActWithData(ContentPassengerActivity.class, bundle);
                    // This screen finishes after opening ContentPassengerActivity, so pressing back from
                    // there does not return here.
                    NotiDetailActivity.this.finish();
                }else if(eButtonAction.equals("invite")){
                    // Shares plain text built from localized labels plus the trimmed vRefCode from
                    // the stored profile, offered through a system chooser so the user picks the
                    // app.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, generalFunc.retrieveLangLBl("", "LBL_INVITE_FRIEND_TXT"));
                    String strMessage =
                            generalFunc.retrieveLangLBl("", "SHARE_CONTENT") + ". " + generalFunc.retrieveLangLBl("", "MY_REFERAL_CODE") + " : " + generalFunc.getJsonValue("vRefCode", userProfileJson).trim();
                    sendIntent.putExtra(Intent.EXTRA_TEXT, strMessage);
                    startActivity(Intent.createChooser(sendIntent, "Share using"));
                }else if(eButtonAction.equals("ride")){
                    // Opens the passenger home screen with a "cartype" extra and the profile JSON;
                    // unlike the "wallet" branch, this screen stays open beneath it.
                    Intent passengerAct = new Intent(getActContext(), MainPassengerActivity.class);
                    passengerAct.putExtra("cartype", "gocar");
                    passengerAct.putExtra("USER_PROFILE_JSON", userProfileJson);
                    (NotiDetailActivity.this).getActContext().startActivity(passengerAct);
                }else if(eButtonAction.equals("call")){
                    if(!phoneCall.equals("")){
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call; it is started through AppController rather than this
                        // activity, with FLAG_ACTIVITY_NEW_TASK set.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneCall));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppController.getInstance().startActivity(intent);
                    }
                }else if(eButtonAction.equals("carrent")){
                    // Same screen as the "ride" branch, but with a "triptype" extra instead of
                    // "cartype".
                    Intent passengerAct = new Intent(getActContext(), MainPassengerActivity.class);
                    passengerAct.putExtra("triptype", "CarRent");
                    passengerAct.putExtra("USER_PROFILE_JSON", userProfileJson);
                    (NotiDetailActivity.this).getActContext().startActivity(passengerAct);
                }else{
                    onBackPressed();
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Wraps the server HTML in a page with a non-scalable viewport, zero body margin and CSS that
     * keeps images and iframes within the screen width. Only header is a format string: style and
     * html go in as %s arguments, so the '%' characters in the CSS and any in the content are
     * inserted as they are, not parsed as format specifiers.
     */
    private void setWebView(String html) {

        final String header = "<html><head><meta name=\"viewport\" content=\"user-scalable=no\"/><style>%s</style></head><body style='margin:0; padding:0;'>%s</body></html>";
        final String style = ("img {\n" +
                "    max-width:100%;\n" +
                "    height:auto !important;\n" +
                "    width:auto !important;\n" +
                "}\n" +
                "\n" +
                "iframe {\n" +
                "    width:100%;\n" +
                "}\n" +
                "\n" +
                ".embed-responsive .embed-responsive-item,\n" +
                ".embed-responsive iframe {\n" +
                "    width:100%\n" +
                "},\n" +
                ".embed-responsive embed,\n" +
                ".embed-responsive object,\n" +
                ".embed-responsive video {\n" +
                "  position: absolute;\n" +
                "  top: 0;\n" +
                "  bottom: 0;\n" +
                "  left: 0;\n" +
                "  width: 100%;\n" +
                "  height: 100%;\n" +
                "  border: 0;\n" +
                "}");
        String data = String.format(header, style, html);
        // SINGLE_COLUMN lays the content out to the width of the view.
        wvNotiDetail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Passed as plain UTF-8 text, not as a data URI, so '#' and '%' in the page are kept.
        wvNotiDetail.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

    }


    /**
     * Requests a push notification's detail with type getPushNotificationDetail. The listener runs
     * when the request completes; on an empty response, or when checkDataAvail reports no data,
     * nothing is changed on screen. No loader is configured for this request.
     */
    private void getNotiDetail(String iPushnotificationId) {

        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getPushNotificationDetail");
        parameters.put("iPushnotificationId", iPushnotificationId);

        final ExecuteWebServerUrl exeWeb = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWeb.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {

            @Override
            public void setResponse(String responseString) {

                if (responseString != null && !responseString.equals("")) {

                    boolean isDataAvail = GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString);

                    if (isDataAvail == true) {

                        String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);

                        // The message is read twice: Gson maps it into NotiModel for the HTML
                        // body, and it is read as a JSONObject for the image, button text and
                        // action fields.
                        NotiModel notiModel = new Gson().fromJson(message, NotiModel.class);
                        setWebView(notiModel.getTContent());
                        JSONObject msgObj = generalFunc.getJsonObject(CommonUtilities.message_str, responseString);

                        // Notifications carry their image under vImage; when it is empty the
                        // header is removed from the layout rather than left as a blank area.
                        if (!generalFunc.getJsonValue("vImage", msgObj.toString()).equals("")) {
                            Picasso.with(getActContext()).load(generalFunc.getJsonValue("vImage", msgObj.toString())).fit().into(headerImageView);
                        }else{
                            headerImageView.setVisibility(View.GONE);
                        }
                        // When vButtonText is empty the button keeps the text from the layout.
                        if (!generalFunc.getJsonValue("vButtonText", msgObj.toString()).equals("")) {
                            buttonTextView.setText(generalFunc.getJsonValue("vButtonText", msgObj.toString()));
                        }
                        // Assigned only after the content is shown, so the button acts as back
                        // until this point of the response has run.
                        eButtonAction = generalFunc.getJsonValue("eButtonAction", msgObj.toString());
                        phoneCall = generalFunc.getJsonValue("vPhoneCall", msgObj.toString());
                    }


                }
            }
        });
        exeWeb.execute();
    }

    /**
     * Same flow as getNotiDetail with type getUuDaiDetail and an iPromotionId parameter; the
     * header image is read from tUrlImage instead of vImage.
     */
    private void getUuDaiDetail(String iPromotionId) {

        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getUuDaiDetail");
        parameters.put("iPromotionId", iPromotionId);

        final ExecuteWebServerUrl exeWeb = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWeb.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {

            @Override
            public void setResponse(String responseString) {

                if (responseString != null && !responseString.equals("")) {

                    boolean isDataAvail = GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString);

                    if (isDataAvail == true) {

                        String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);

                        NotiModel notiModel = new Gson().fromJson(message, NotiModel.class);
                        setWebView(notiModel.getTContent());
                        JSONObject msgObj = generalFunc.getJsonObject(CommonUtilities.message_str, responseString);

                        if (!generalFunc.getJsonValue("tUrlImage", msgObj.toString()).equals("")) {
                            Picasso.with(getActContext()).load(generalFunc.getJsonValue("tUrlImage", msgObj.toString())).fit().into(headerImageView);
                        }else{
                            headerImageView.setVisibility(View.GONE);
                        }

                        if (!generalFunc.getJsonValue("vButtonText", msgObj.toString()).equals("")) {
                            buttonTextView.setText(generalFunc.getJsonValue("vButtonText", msgObj.toString()));
                        }
                        eButtonAction = generalFunc.getJsonValue("eButtonAction", msgObj.toString());
                        phoneCall = generalFunc.getJsonValue("vPhoneCall", msgObj.toString());
                    }


                }
            }
        });
        exeWeb.execute();
    }

    /**
     * Same flow for news items, with type getNewDetail and an iNewId parameter; like
     * getUuDaiDetail it reads the header image from tUrlImage.
     */
    private void getNewDetail(String iNewId) {

        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getNewDetail");
        parameters.put("iNewId", iNewId);

        final ExecuteWebServerUrl exeWeb = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWeb.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {

            @Override
            public void setResponse(String responseString) {

                if (responseString != null && !responseString.equals("")) {

                    boolean isDataAvail = GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString);

                    if (isDataAvail == true) {

                        String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);

                        NotiModel notiModel = new Gson().fromJson(message, NotiModel.class);
                        setWebView(notiModel.getTContent());
                        JSONObject msgObj = generalFunc.getJsonObject(CommonUtilities.message_str, responseString);

                        if (!generalFunc.getJsonValue("tUrlImage", msgObj.toString()).equals("")) {
                            Picasso.with(getActContext()).load(generalFunc.getJsonValue("tUrlImage", msgObj.toString())).fit().into(headerImageView);
                        }else{
                            headerImageView.setVisibility(View.GONE);
                        }
                        if (!generalFunc.getJsonValue("vButtonText", msgObj.toString()).equals("")) {
                            buttonTextView.setText(generalFunc.getJsonValue("vButtonText", msgObj.toString()));
                        }
                        eButtonAction = generalFunc.getJsonValue("eButtonAction", msgObj.toString());
                        phoneCall = generalFunc.getJsonValue("vPhoneCall", msgObj.toString());
                    }


                }
            }
        });
        exeWeb.execute();
    }


    /**
     * Returns this activity, used as the context for requests, image loading and the intents
     * started from here.
     */
    public Context getActContext() {
        return NotiDetailActivity.this;
    }

}
