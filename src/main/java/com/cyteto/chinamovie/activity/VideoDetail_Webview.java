/*
 * Reads the VideoModel passed as the Serializable "model" extra and shows its title with HTML
 * entities unescaped. It loads the mobile YouTube watch page for the video's videoId in a WebView
 * with JavaScript on. CardRecordAdapter opens this screen when Ap.youtubeExist() is false.
 */
package com.cyteto.chinamovie.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyteto.chinamovie.Model.VideoModel;
import com.cyteto.chinamovie.R;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Plays the "model" extra's video in a WebView, for devices without the YouTube app.
 */
public class VideoDetail_Webview extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videodetail_webview);
        // The extra is required: the title line below dereferences it with no null check.
        VideoModel model = (VideoModel) getIntent().getSerializableExtra("model");

        findViewById(R.id.im_titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.name_tv)).setText(StringEscapeUtils.unescapeHtml(model.getVideoTitle()));

        WebView webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl("https://m.youtube.com/watch?v=" + model.getVideoId());
    }
}
