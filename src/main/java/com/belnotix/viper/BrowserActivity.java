/*
 * Shows a URL from the launching intent in a WebView with JavaScript off, and hides the progress
 * bar once a page finishes loading. The first URL and every link the user follows go through
 * openStore, which hands store links to another activity and finishes, and loads anything else in
 * place. The back key steps back through WebView history before normal back handling.
 */
package com.belnotix.viper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class BrowserActivity extends Activity {

    private WebView web;
    private ProgressBar progressBar;
    private String url;
    private final String URL_DEFAULT = "https://support.google.com/webmasters/answer/6101188?hl=en";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);

        this.web = (WebView) findViewById(R.id.web);
        this.progressBar = (ProgressBar) findViewById(R.id.progressWeb);

        WebSettings webSetting = web.getSettings();
        webSetting.setJavaScriptEnabled(false);

        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                BrowserActivity.this.openStore(view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                BrowserActivity.this.progressBar.setVisibility(View.GONE);
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            this.url = intent.getStringExtra("url").toString();
            openStore(web, this.url);
        } else {
            openStore(web, this.URL_DEFAULT);
        }
    }

    // Play Store links are handed to the system, everything else stays in the WebView
    private void openStore(WebView web, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        // Either test is enough, so a store-host link and any market: URI both leave the WebView;
        // a URI without a host yields null, which never equals the host string.
        if ("play.google.com".equals(host) || "market".equals(scheme)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            finish();
        } else {
            web.loadUrl(url);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
            web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
