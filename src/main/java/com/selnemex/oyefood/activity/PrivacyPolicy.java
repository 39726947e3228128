/*
 * Loads the page whose address arrives in the intent into a WebView, with the ad message shown
 * above it.
 */
package com.selnemex.oyefood.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.R;

/**
 * Shows the policy page "urlIs" under the action-bar title "title".
 */
public class PrivacyPolicy extends BaseScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.privacy, getIntent().getStringExtra("title"));
        TextView tvAd = (TextView) findViewById(R.id.adMsg);
        tvAd.setText(GlobalClass.getAdMessage(this));
        tvAd.setSelected(true);
        WebView web = (WebView) findViewById(R.id.web);
        // With a WebViewClient set, links open inside this WebView instead of an external browser.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("urlIs"));
    }
}
