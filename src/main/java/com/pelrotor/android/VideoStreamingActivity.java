/*
 * Reads the serialized video row from the "videoset_obj" extra, shows its title and description,
 * and loads the YouTube embed page for its id in a WebView with JavaScript on. The lifecycle
 * callbacks pass pause, resume and destroy on to the WebView, so playback follows the screen.
 */
package com.pelrotor.android;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelrotor.android.HeaderListView.VideoSets;

/**
 * Shows the title and description of the "videoset_obj" extra and streams its YouTube video in a
 * WebView.
 */
public class VideoStreamingActivity extends Activity {
    private static final String YOUTUBE_EMBED_URL = "https://www.youtube.com/embed/";

    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_streaming);

        // A missing extra yields null here and the getters below would then throw, so the starting
        // Intent must always carry a VideoSets.
        VideoSets set = (VideoSets) getIntent().getSerializableExtra("videoset_obj");

        TextView tvTitle = (TextView) findViewById(R.id.activity_videostreaming_tv_title);
        TextView tvDescription = (TextView) findViewById(R.id.activity_videostreaming_tv_description);
        tvTitle.setText(set.getTitle());
        tvDescription.setText(set.getDescription());

        mWebView = (WebView) findViewById(R.id.activity_videostreaming_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // keep navigation inside the WebView instead of handing it to a browser
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(YOUTUBE_EMBED_URL + set.getLink());
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the Activity is still alive.
        mWebView.destroy();
        super.onDestroy();
    }
}
