/*
 * Shows the web page named by the intent's "url" extra inside the app, with the "title" extra in
 * the toolbar and an up arrow that closes the screen. JavaScript is enabled for the loaded pages.
 */
package com.welvitor.chemistryhindi.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.welvitor.chemistryhindi.R;
import com.welvitor.chemistryhindi.tools.Utilities;

public class WebViewActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.getTheme(this);
        setContentView(R.layout.activity_web_view);
        Utilities.setNavigation(this);
        Utilities.setupToolbar(this, findViewById(R.id.toolbar), getIntent().getStringExtra("title"), true);

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity directly.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
