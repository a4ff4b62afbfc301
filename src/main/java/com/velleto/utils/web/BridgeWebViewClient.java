package com.velleto.utils.web;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * The bridge view's client: the page's links stay inside the view.
 */
public class BridgeWebViewClient extends WebViewClient {
    public Context mContext;
    public BridgeWebView mWebView;

    public BridgeWebViewClient(Context context, BridgeWebView webView) {
        mContext = context;
        mWebView = webView;
    }
}
