/*
 * Hosts ThongKeFragment under a translated title and passes it the UserProfileJson extra.
 */
package com.norrilio.lite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zalnevan.ThongKeFragment;
import com.zenvitor.files.GeneralFunctions;
import com.view.MTextView;

/**
 * Trip statistics: the monthly earnings chart of ThongKeFragment.
 */
public class StatisticsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        // generalFunc is local; it is used only to look up the title label.
        GeneralFunctions generalFunc = new GeneralFunctions(StatisticsActivity.this);
        ((MTextView) findViewById(R.id.titleTxt)).setText(generalFunc.retrieveLangLBl("Trip Statistics", "LBL_TRIP_STATISTICS_TXT"));
        findViewById(R.id.backImgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The fragment is added only on first creation, so recreation does not stack a second copy
        // over the restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ThongKeFragment.newInstance(getIntent().getStringExtra("UserProfileJson"))).commit();
        }
    }
}
