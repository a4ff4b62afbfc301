/*
 * A WebChromeClient that stores the given context and overrides no browser callbacks.
 */
package com.velleto.utils.web;

import android.content.Context;
import android.webkit.WebChromeClient;

public class MyWebChromeClient extends WebChromeClient {
    public Context mContext;

    public MyWebChromeClient(Context context) {
        mContext = context;
    }
}
