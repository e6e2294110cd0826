/*
 * Hosts past trips and upcoming bookings as two tabs in a ViewPager whose pages come from
 * HistoryPassengerAdapter. The adapter receives the UserProfileJson extra and this context.
 * setupWithViewPager ties the TabLayout to the pager, so the tabs and swipes stay in step with the
 * adapter's pages.
 */
package com.norrilio.lite;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.adapter.files.HistoryPassengerAdapter;
import com.view.MTextView;

// Past trips and upcoming bookings in two tabs.
public class HistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_lichsu_passenger);

        ((MTextView) findViewById(R.id.titleTxt)).setText(getActContext().getString(R.string.History));
        findViewById(R.id.backImgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ViewPager pager = findViewById(R.id.view_pager);
        // getSupportFragmentManager makes this activity manage the tab fragments, and the profile
        // is passed on as the raw JSON string.
        pager.setAdapter(new HistoryPassengerAdapter(getSupportFragmentManager(), getIntent().getStringExtra("UserProfileJson"), getActContext()));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
    }

    public Context getActContext() {
        return HistoryActivity.this;
    }
}
