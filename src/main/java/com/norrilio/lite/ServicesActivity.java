/*
 * Shows the list of services, and openService turns the tapped view's tag into a cartype. A
 * "truck" tag leads to ComingSoonActivity. Any other tag starts MainPassengerActivity carrying
 * this screen's extras and the stored profile.
 */
package com.norrilio.lite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.view.MTextView;
import com.zenvitor.files.GeneralFunctions;

// All services. A row's tag is the cartype given to MainPassengerActivity with the location extras
// received ("CarRent" is a "gocar" car rental); "truck" is not open yet.
public class ServicesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        ((MTextView) findViewById(R.id.titleTxt)).setText(getString(R.string.home_services));
        findViewById(R.id.backImgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void openService(View v) {
        // The tapped view's tag must be set to a String, because it is cast and compared directly.
        String cartype = (String) v.getTag();
        if (cartype.equals("truck")) {
            startActivity(new Intent(this, ComingSoonActivity.class));
            return;
        }
        // putExtras(getIntent()) copies every extra this screen received, so the location extras
        // pass through unchanged.
        Intent i = new Intent(this, MainPassengerActivity.class).putExtras(getIntent());
        if (cartype.equals("CarRent")) {
            i.putExtra("triptype", cartype);
            // For example, tag "CarRent" gives triptype "CarRent" and cartype "gocar". Any other
            // tag goes through as cartype unchanged and adds no triptype.
            cartype = "gocar";
        }
        i.putExtra("cartype", cartype);
        // The stored User_Profile is passed under USER_PROFILE_JSON.
        i.putExtra("USER_PROFILE_JSON", new GeneralFunctions(this).retrieveValue("User_Profile"));
        startActivity(i);
    }
}
