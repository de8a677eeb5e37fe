/*
 * Loads the "url" string extra into a WebView with JavaScript on; a plain WebViewClient keeps
 * followed links inside this screen.
 */
package com.cyteto.chinamovie.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyteto.chinamovie.R;

/**
 * Opens the "url" extra in a WebView.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("url"));
    }
}
