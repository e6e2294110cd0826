/*
 * Shows a fixed page for a service that is not open yet. Its only behavior is the back arrow,
 * which finishes the activity and returns to the previous screen.
 */
package com.norrilio.lite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

// A service that is not open yet.
public class ComingSoonActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coming_soon);
        findViewById(R.id.backImgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
