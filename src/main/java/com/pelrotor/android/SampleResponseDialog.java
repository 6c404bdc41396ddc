/*
 * Dialog that shows the sample response page for one question. On creation it sizes itself to its
 * content, enables JavaScript and high render priority in its WebView, and loads a page whose
 * address is built from the activity's set id and the item id passed in.
 */
package com.pelrotor.android;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SampleResponseDialog extends AlertDialog {

    private RecordQuestionsActivity mRecordQuestionActivity;
    WebView mWebView;
    int itemId = 0;

    /**
     * The item id is kept here until onCreate builds the address.
     */
    protected SampleResponseDialog(RecordQuestionsActivity activity, int ItemId) {
        super(activity);
        mRecordQuestionActivity = activity;
        itemId = ItemId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sampleresponse);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setWebViewClient(new WebViewClient() {

            // Load errors are ignored. This older callback has an empty body, and the newer one
            // only unpacks the request and error and forwards them here.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        });
        // For set 2 and item 3 the path segment becomes N_2_3. The address is logged at error
        // level before loading.
        String link = "http://sample-responses.example/app/N_"+mRecordQuestionActivity.mSetID+"_"+itemId+"/index.html";
        Log.e("Link",link);
        mWebView.loadUrl(link);
    }
}
