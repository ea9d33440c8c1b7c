/*
 * WebView that keeps link navigation inside itself through a plain WebViewClient and feeds
 * page-load progress to an optional WebViewProgressBar laid over it. Until setProgressBar is
 * called, progress updates are dropped.
 */
package com.bellerel.fastorder.seller.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that opens links in itself and shows its loading progress in a bar on top.
 */
public class MyWebView extends WebView {

    private WebViewProgressBar progressBar;

    public MyWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // The bar hides when progress reaches 100 and shows again when a new load
                    // reports less.
                    progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
                }
            }
        });
    }

    public void setProgressBar(WebViewProgressBar progressBar) {
        this.progressBar = progressBar;
        // The height is 3dp converted to pixels, for example 9px at a density of 3.0.
        addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density)));
    }
}
