package com.velleto.utils.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velleto.utils.http.HttpUtil;

import java.io.UnsupportedEncodingException;

public class WebViewUtils {

    /**
     * Sets the view up for the SDK's pages and loads url; a relative url goes to the server.
     */
    public static void initWebView(WebView webView, String url) throws UnsupportedEncodingException {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.loadUrl(HttpUtil.fullUrl(url));
    }
}
