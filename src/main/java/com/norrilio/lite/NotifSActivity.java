/*
 * Shows the HTML body of one push notification. onCreate reads the id from the intent extra keyed
 * "NotifSActivity", and getdata fetches it with type getPushNotificationDetail while a loader is
 * shown. When the response carries data, its message is parsed into NotifModel and setdata wraps
 * the content in a styled page and loads it into the web view. An empty response or one without
 * data leaves the page blank.
 */
package com.norrilio.lite;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.google.gson.Gson;
import com.model.NotifModel;
import com.utils.CommonUtilities;
import com.utils.Utils;

import java.util.HashMap;

public class NotifSActivity extends AppCompatActivity {

    ImageView imgBack;
    GeneralFunctions generalFunc;
    /**
     * Looked up only in setdata, so it stays null until a response with data arrives.
     */
    WebView webView;
    private TextView txtTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        generalFunc = new GeneralFunctions(this);
        setContentView(R.layout.activity_notif_s);
        txtTitle = findViewById(R.id.titleTxt);
        txtTitle.setText("Thông báo");
        imgBack = findViewById(R.id.backImgView);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The extra key is the activity's own name; callers must put the notification id under
        // that key.
        String iPushnotificationId = getIntent().getStringExtra("NotifSActivity");
        getdata(iPushnotificationId);


    }

    public void getdata(String iPushnotificationId) {

        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getPushNotificationDetail");
        parameters.put("iPushnotificationId", iPushnotificationId);

        final ExecuteWebServerUrl exeWeb = new ExecuteWebServerUrl(getActContext(), parameters);
        // Enables the request's loading indicator, tied to this activity and generalFunc.
        exeWeb.setLoaderConfig( getActContext(), true, generalFunc);

        exeWeb.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {

            @Override
            public void setResponse(String responseString) {
                Utils.printLog("getPushNotificationDetail", "::" + responseString);

                // An empty response or one where checkDataAvail reports no data leaves the screen
                // unchanged; only the title and back button are set.
                if (responseString != null && !responseString.equals("")) {

                    boolean isDataAvail = GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString);

                    if (isDataAvail == true) {


                        // message holds the notification JSON; only its content field is used on
                        // this screen.
                        String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                        Log.d("12321312323123", "setResponse:s " + message);
                        NotifModel notiModel = new Gson().fromJson(message, NotifModel.class);
                        Log.d("12321312323123", "setResponse:s " + notiModel.getTContent());
                        setdata(notiModel.getTContent());

                    }


                }
            }
        });
        exeWeb.execute();
    }

    /**
     * Builds the same wrapped page as NotiDetailActivity: header is the only format string, and
     * style and html are arguments, so their '%' characters are inserted literally. The web view
     * is looked up here on each call before loading.
     */
    public void setdata(String html) {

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
        // Web view
        webView = findViewById(R.id.web_view);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

    }

    public Context getActContext() {
        return NotifSActivity.this;
    }
}
