/*
 * Sends the passenger's star rating and comment for one trip to the server. tripId comes from the
 * intent and the rating and comment from the screen when submit is pressed. On success the app is
 * restarted through restartwithGetDataApp, and on failure the server's message is shown.
 */
package com.norrilio.lite;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.utils.CommonUtilities;
import com.view.MTextView;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;

import java.util.HashMap;

// The passenger rates the driver of the ended trip (extra "tripId"), then the app starts again.
public class PassengerRatingActivity extends AppCompatActivity {

    GeneralFunctions generalFunc;
    RatingBar ratingBar;
    EditText commentBox;
    /**
     * getStringExtra returns null when the "tripId" extra is missing, which replaces this ""
     * default.
     */
    String tripId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_rating);
        generalFunc = new GeneralFunctions(getActContext());
        tripId = getIntent().getStringExtra("tripId");

        ((MTextView) findViewById(R.id.titleTxt)).setText(getActContext().getString(R.string.Rate_trip));
        ratingBar = findViewById(R.id.ratingBar);
        commentBox = findViewById(R.id.commentBox);
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRating();
            }
        });
    }

    public void submitRating() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "submitRating");
        parameters.put("iTripId", tripId);
        parameters.put("iMemberId", generalFunc.getMemberId());
        // The float rating is sent as text, e.g. 4.5 stars becomes "4.5" and 4 stars becomes
        // "4.0".
        parameters.put("rating", "" + ratingBar.getRating());
        parameters.put("tFeedback", commentBox.getText().toString().trim());

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (responseString == null || responseString.equals("")) {
                    generalFunc.showError();
                } else if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    // This activity does not call finish itself; leaving the screen relies on
                    // restartwithGetDataApp.
                    generalFunc.restartwithGetDataApp();
                } else {
                    // On failure the rating and comment stay on screen, so the user can submit
                    // again.
                    generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                }
            }
        });
        exeWebServer.execute();
    }

    public Context getActContext() {
        return PassengerRatingActivity.this;
    }
}
