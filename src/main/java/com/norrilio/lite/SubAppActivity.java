/*
 * Presents another app from intent extras: background, image, title, introduction and button text.
 * The open button launches that package when it has a launch intent, and otherwise opens its store
 * page. Every other click finishes the screen.
 */
package com.norrilio.lite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.view.MButton;
import com.view.MTextView;
import com.zenvitor.files.StartActProcess;

// Introduces another app (extras title, packageName, background, contentImage, introducing, buttonText);
// the button opens it, or its store page when it is not installed.
public class SubAppActivity extends AppCompatActivity implements View.OnClickListener {

    String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_app);
        Intent in = getIntent();
        packageName = in.getStringExtra("packageName");
        // getIntExtra gives 0 when "background" is missing, and a background resource of 0 removes
        // the background.
        findViewById(R.id.subAppArea).setBackgroundResource(in.getIntExtra("background", 0));
        ((ImageView) findViewById(R.id.contentImgView)).setImageResource(in.getIntExtra("contentImage", 0));
        ((MTextView) findViewById(R.id.titleTxt)).setText(in.getStringExtra("title"));
        ((MTextView) findViewById(R.id.introducingTxt)).setText(in.getStringExtra("introducing"));
        MButton openBtn = findViewById(R.id.openBtn);
        openBtn.setText(in.getStringExtra("buttonText"));
        openBtn.setOnClickListener(this);
        findViewById(R.id.backImgView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back image, or any view other than openBtn, just finishes.
        if (v.getId() != R.id.openBtn) {
            finish();
            return;
        }
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, which leads to the store page branch.
        Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            startActivity(launch);
        } else {
            // The store page address is built by appending packageName as the id query value.
            new StartActProcess(this).openURL("https://play.google.com/store/apps/details?id=" + packageName);
        }
    }
}
