/*
 * Shows a WebView filling the screen and loads the URL passed in the "portal_url" extra, which the
 * test builds as a portal login link.
 */
package com.daltafen.cis;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class myPortal extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView browser = new WebView(this);
        // Keeps the site's redirects and links in this browser
        browser.setWebViewClient(new WebViewClient());
        setContentView(browser);
        browser.loadUrl(getIntent().getStringExtra("portal_url"));
    }
}
