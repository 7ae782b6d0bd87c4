/*
 * Loads the page named by the AD_URL extra in a WebView built in code and used as the whole
 * content view. No presenter is made, so BaseActivity skips start and pause.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh;

import android.os.Bundle;
import android.webkit.WebView;

import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;

/**
 * Shows the page at extra AD_URL.
 */
public class ADActivity extends BaseActivity {
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("AD_URL"));
    }
}
