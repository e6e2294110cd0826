/*
 * Shows the "title" extra in the header and loads the "url" extra in a WebView.
 */
package com.norrilio.lite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.view.MTextView;

// A web page given by the extras "url" and "title".
public class StaticPageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((MTextView) findViewById(R.id.titleTxt)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.backImgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps links inside this WebView. JavaScript is not turned on here.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
