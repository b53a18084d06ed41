package com.fennelin.ls.library.ui.activity;

import android.os.Bundle;
import android.support.v4.app.BaseActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.library.R;

/**
 * In-app browser: loads the url of the AppConstants.dataKey extra. Links open in the same view,
 * and back walks the page history before closing.
 */
public class WebViewAct extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_view);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra(AppConfig.AppConstants.dataKey);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
