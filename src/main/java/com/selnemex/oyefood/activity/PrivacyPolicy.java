package com.selnemex.oyefood.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnemex.oyefood.R;

/**
 * Shows the policy page "urlIs" under the action-bar title "title".
 */
public class PrivacyPolicy extends BaseScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.privacy, getIntent().getStringExtra("title"));
        WebView web = (WebView) findViewById(R.id.web);
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("urlIs"));
    }
}
