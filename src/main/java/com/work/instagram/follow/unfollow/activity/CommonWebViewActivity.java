package com.work.instagram.follow.unfollow.activity;

import android.webkit.WebView;

import com.work.instagram.follow.unfollow.R;

/**
 * Shows the web page named by the intent extra "url", such as the privacy policy.
 */
public class CommonWebViewActivity extends BaseActivity {

    @Override
    protected void initData() {
        super.initData();
        WebView webView = (WebView) findViewById(R.id.web_view);
        // The page comes only from the intent; this screen has no default page.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }
}
