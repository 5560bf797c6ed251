/*
 * Displays a web page from the URL extra in a WebView titled by the TITLE extra. The system back
 * first walks the WebView's own history and leaves the screen only when there is none, while the
 * on-screen back arrow closes the screen at once.
 */
package com.pelbera.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;

/**
 * Shows the page at the extra "URL" under the title "TITLE".
 */
public class WebActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setUI();
        setListeners();
        setData();
    }

    @Override
    public void setUI() {
        // setUI must run before setData and onBackPressed, which both dereference mWebView.
        mWebView = findViewById(R.id.webView);
    }

    @Override
    public void setData() {
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("TITLE"));
        // Links open inside this screen.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("URL");
        // A missing URL leaves the WebView blank. The title is still set, and a null title shows
        // as empty text.
        if (url != null)
            mWebView.loadUrl(url);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.backArrow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            super.onBackPressed();
    }
}
