/*
 * Fills a read-only trip view from fields of the TripData JSON extra and makes no server call. The
 * title is the Your_Trip string followed by vRideNo. The fare line is iFare run through
 * convertNumberWithRTL, then a space and vSymbol.
 */
package com.norrilio.lite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zenvitor.files.GeneralFunctions;
import com.view.MTextView;

/**
 * One trip of the driver's daily history, from the row JSON passed as TripData.
 */
public class RideHistoryDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_history_detail);

        // generalFunc is local because it is needed only while onCreate reads the fields.
        GeneralFunctions generalFunc = new GeneralFunctions(RideHistoryDetailActivity.this);
        String tripData = getIntent().getStringExtra("TripData");

        ((MTextView) findViewById(R.id.titleTxt)).setText(getString(R.string.Your_Trip) + " " + generalFunc.getJsonValue("vRideNo", tripData));
        ((MTextView) findViewById(R.id.dateTxt)).setText(generalFunc.getJsonValue("tStartDate", tripData));
        ((MTextView) findViewById(R.id.sourceAddressTxt)).setText(generalFunc.getJsonValue("tSaddress", tripData));
        ((MTextView) findViewById(R.id.destAddressTxt)).setText(generalFunc.getJsonValue("tDaddress", tripData));
        ((MTextView) findViewById(R.id.totalFareTxt)).setText(generalFunc.convertNumberWithRTL(generalFunc.getJsonValue("iFare", tripData)) + " " + generalFunc.getJsonValue("vSymbol", tripData));

        findViewById(R.id.backImgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
