/*
 * Hosts one fragment under a title and back button. pageTitle and page are the two hooks a
 * subclass overrides, as MyBookingsActivity does. By default they give the history title and a
 * HistoryFragment built from the UserProfileJson extra.
 */
package com.norrilio.lite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.view.MTextView;
import com.zalnevan.HistoryFragment;

// The driver's past trips under a header; the subclasses show their own page the same way.
public class RideHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        ((MTextView) findViewById(R.id.titleTxt)).setText(getString(pageTitle()));
        findViewById(R.id.backImgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding another would show two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, page()).commit();
        }
    }

    int pageTitle() {
        return R.string.History;
    }

    Fragment page() {
        return HistoryFragment.newInstance(getIntent().getStringExtra("UserProfileJson"));
    }
}
