/*
 * Shows what the url extra points to: a page in the WebView, or, when isImage is true, an image
 * that Picasso loads into the image view while the WebView is hidden.
 */
package com.norrilio.lite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

// Shows the page at extra "url", or the picture at it when "isImage" is true.
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String url = getIntent().getStringExtra("url");
        findViewById(R.id.backImgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webView);
        if (getIntent().getBooleanExtra("isImage", false)) {
            webView.setVisibility(View.GONE);
            Picasso.with(this).load(url).into((ImageView) findViewById(R.id.imageView));
        } else {
            // A plain WebViewClient keeps link navigation inside this WebView instead of passing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }
    }
}
