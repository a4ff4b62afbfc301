package com.velleto.utils.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose page and app talk through named handlers. The page calls
 * CzBridge.send(handlerName, data, callbackId); the handler's answer comes back to the page as
 * CzBridgeAnswer(callbackId, answer). The app calls the page's CzBridgeReceive(handlerName, data).
 */
public class BridgeWebView extends WebView {
    public static final String BRIDGE_NAME = "CzBridge";
    public final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        initBridge();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBridge();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initBridge() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, final CallBackFunction function) {
        evaluateJavascript("window.CzBridgeReceive && CzBridgeReceive(" + JSONObject.quote(handlerName)
                + "," + JSONObject.quote(data) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (function != null) {
                    function.onCallBack(value);
                }
            }
        });
    }

    /**
     * The object the page sees as CzBridge. Its calls arrive off the main thread, so they are
     * handed to it.
     */
    public class Bridge {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            evaluateJavascript("window.CzBridgeAnswer && CzBridgeAnswer("
                                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")", null);
                        }
                    });
                }
            });
        }
    }
}
