package com.velleto.utils.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velleto.utils.ConfigUtils;

import java.io.UnsupportedEncodingException;

public class WebViewUtils {

    /**
     * Sets the view up for the SDK's pages and loads url; a relative url goes to the server, as
     * HttpUtil does.
     */
    public static void initWebView(WebView webView, String url) throws UnsupportedEncodingException {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.loadUrl(url.contains("http") ? url : ConfigUtils.getServerUrl() + url);
    }
}
