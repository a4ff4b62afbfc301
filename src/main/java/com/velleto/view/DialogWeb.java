/*
 * Hosts a bridge-enabled WebView in a dialog sized to the whole screen, using a compact or full
 * layout chosen by view type. Pages talk to the app through the "JsHandlerApp" handler, sending a
 * JSON message whose "handler" code selects an action: close, log out, open another web dialog,
 * proxy an HTTP post, or start a channel payment. While the dialog is open, a broadcast receiver
 * lets other code close it or show and hide the pay-close button. On dismiss, cookies and the
 * WebView cache are cleared and the receiver is unregistered.
 */
package com.velleto.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velleto.CzManager;
import com.velleto.utils.MResource;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.http.HttpUtil;
import com.velleto.utils.http.RequestParams;
import com.velleto.utils.payutils.PayUtils;
import com.velleto.utils.web.BridgeHandler;
import com.velleto.utils.web.BridgeWebView;
import com.velleto.utils.web.BridgeWebViewClient;
import com.velleto.utils.web.CallBackFunction;
import com.velleto.utils.web.MyWebChromeClient;
import com.velleto.utils.web.WebViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class DialogWeb extends DialogBase implements View.OnClickListener {
	public static final int TYPE_FULL = 1;
	public static final int TYPE_DIALOG = 2;
	public int mViewType;
	public BridgeWebView webView;
	public String mUrl;
	public ProgressBar progressBar;
	public MResource mResource;
	public ImageView payIv;
	public BroadcastReceiver br;

	public DialogWeb(Context context, String url) {
		super(context, new MResource(context).getResStyle("cz_style_dialog"));
		this.mContext = context;
		this.mResource = new MResource(context);
		mUrl = url;
		this.method = null;
		mViewType = TYPE_DIALOG;
	}

	public DialogWeb(Context context, String url, String method) {
		super(context, new MResource(context)
				.getResStyle("cz_style_dialog"));
		this.mContext = context;
		this.mUrl = url;
		this.method = method;
		mViewType = TYPE_DIALOG;
	}

	public String method;

	public DialogWeb(Context context, String url, int viewtype) {
		super(context, new MResource(context).getResStyle("cz_style_dialog"));
		this.mContext = context;
		this.mUrl = url;
		this.mViewType = viewtype;
	}

	/**
	 * Copies every key of json into params as a string body parameter, creating params when null
	 * is passed. If reading a value throws, copying stops there and the entries already added are
	 * kept.
	 */
	public static RequestParams addParams(RequestParams params, JSONObject json) {
		if (params == null)
			params = new RequestParams();
		String key = null;
		try {
			for (Iterator<String> iter = json.keys(); iter.hasNext();) {
				key = iter.next();
				params.addBodyParameter(key, json.getString(key));
			}
		} catch (Exception e) {
		}
		return params;
	}

	private void callHandler(String src, String json) {
		webView.callHandler(src, json, new CallBackFunction() {
			@Override
			public void onCallBack(String data) {

			}
		});
	}

	private void initJSBridge(final Activity act) {
		webView.registerHandler("JsHandlerApp", new BridgeHandler() {
			// Expects a message like {"handler":"J04","params":{...}}. A missing "params" object
			// becomes an empty one, so handlers that need no parameters still run. Any required
			// key that is absent throws into the outer catch, and then the page's callback is
			// never answered.
			public void handler(String dataJson, final CallBackFunction function) {
				if (TextUtils.isEmpty(dataJson)) {
					return;
				} else {
					try {
						JSONObject jsonObject = new JSONObject(dataJson);
						String handler = jsonObject.getString("handler");
						JSONObject paramObject = null;
						try {
							paramObject = jsonObject.getJSONObject("params");
						} catch (Exception e) {
							paramObject = new JSONObject();
						}
						switch (handler) {
						case "J01": // 关闭当前WebView
							dismiss();
							break;
						case "J02": // 注销登录，关闭WebView
							DialogWeb.this.dismiss();
							CzManager.logout(mContext);
							break;
						case "J03": // 注销登录
							CzManager.logout(mContext);
							break;
						case "J04": // 打开新的WebView
							String url = paramObject.getString("action");
							try {
								JSONObject data = paramObject
										.getJSONObject("data");
								if (data.length() > 0) {
									url = DialogWeb.joinUrl(url, data);
								}
							} catch (Exception e) {
							}
							// The page's "screen" value becomes the view type. onCreate only
							// treats 2 as the compact dialog, so any other number opens the full
							// layout.
							int screen = paramObject.getInt("screen");
							DialogWeb dialogWeb = new DialogWeb(mContext, url,
									screen);
							dialogWeb.show();
							break;
						case "J05": // 获取ajax数据
							String action = paramObject.getString("action");
							RequestParams params = new RequestParams();
							// The loading-dialog mode passed to HttpCallBack defaults to "2" when
							// the page gives none.
							String dialog = "2";
							try {
								dialog = paramObject.getString("dialog");
							} catch (Exception e) {

							}
							try {
								JSONObject data = paramObject
										.getJSONObject("data");
								if (data.length() > 0) {
									params = DialogWeb.addParams(params, data);
								}
							} catch (Exception e) {

							}
							// The page receives either the whole response JSON as a string or the
							// error message through the same callback, so it must tell the two
							// apart itself.
							HttpUtil.post(action, false, params,
									new HttpCallBack(mContext, true, dialog) {

										@Override
										public void onSuccess(
												JSONObject response) {
											function.onCallBack(response
													.toString());
										}

										@Override
										public void onFailure(String errormsg) {
											function.onCallBack(errormsg);
										}

									});
							break;

						case "J50": // SDK渠道支付功能
							ApiRequest.sendPayData(
									false,
									paramObject.getString("data"),
									paramObject.getString("cporder"),
									paramObject.getString("payment"),
									"", "",
									paramObject.getString("type"),
									PayUtils.initPayCallBack(DialogWeb.this.mContext));
							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

	/**
	 * Makes sure the url ends in a separator before adding pairs: "?" when it has no query yet,
	 * "&" when it already has one that doesn't end in "?" or "&". Values are form-encoded in
	 * UTF-8. For example, "p" with {x:"1 2", y:"z"} becomes "p?x=1+2&y=z", and "p?a=1" becomes
	 * "p?a=1&x=1+2&y=z". On an exception, the url built so far is returned.
	 */
	public static String joinUrl(String url, JSONObject data) {
		if (!url.contains("?")) {
			url += "?";
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			url += "&";
		}
		String key = null, value = null;
		int i = 0;
		try {
			for (Iterator<String> iterator = data.keys(); iterator.hasNext();) {
				key = iterator.next();
				value = URLEncoder.encode(data.getString(key), "UTF-8");
				if (i == 0) {
					url = url + key + "=" + value;
				} else {
					url = url + "&" + key + "=" + value;
				}
				i++;
			}
		} catch (Exception e) {
		}
		return url;
	}

	@JavascriptInterface
	@SuppressLint("avascriptInterface")
	private void initWebView() {
		try {
			WebViewUtils.initWebView(webView, mUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			dismiss();
		}

		webView.setWebViewClient(new BridgeWebViewClient(mContext, webView));
		webView.setWebChromeClient(myWebChromeClient);

		initJSBridge((Activity) mContext);
	}

	public MyWebChromeClient myWebChromeClient = new MyWebChromeClient(mContext) {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The bar is hidden only at 100 percent. Any lower value shows it again, so a reload
			// brings it back.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == mResource.getResId("btn_back")) {
			this.dismiss();
		}
	}

	public final class JSInterface {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = this.getWindow();
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mResource = new MResource(mContext);
		setContentView(mResource.getLayoutId("cz_dialog_web"));
		// The compact layout is used only for TYPE_DIALOG. Every other view type gets the
		// full-screen layout.
		if (mViewType == TYPE_DIALOG) {
			setContentView(mResource.getLayoutId("cz_dialog_web"));
		} else {
			setContentView(mResource.getLayoutId("cz_dialog_web_full"));
		}
		webView = findViewById(mResource.getResId("webView"));
		progressBar = findViewById(mResource
				.getResId("progressBar"));
		payIv = findViewById(mResource.getResId("iv_pay_close"));
		payIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogWeb.this.dismiss();
			}
		});
		
		

		window.setGravity(Gravity.BOTTOM);
		// These attributes replace the bottom gravity set just above, so the window ends up
		// centered and filling its parent in both directions.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		// Needs webView and progressBar to be found first, because the chrome client and bridge
		// handlers use them.
		initWebView();

		// 关闭时清除Cookie和WebView缓存
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Cookies are wiped through the legacy sync manager, which has to be created
				// before getInstance can return it.
				CookieSyncManager.createInstance(mContext);
				CookieManager.getInstance().removeAllCookie();
				CookieSyncManager.getInstance().sync();
				webView.setWebChromeClient(null);
				webView.setWebViewClient(null);
				webView.clearCache(true);
				// Balances the registerReceiver call at the end of onCreate, so each created
				// dialog unregisters the receiver it registered.
				mContext.unregisterReceiver(br);
			}
		});
		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The three actions are checked independently, and each one only affects this
				// dialog: it closes, or it shows or hides the pay-close button.
				if (intent.getAction().equals("closeWeb")) {
					dismiss();
				}
				if (intent.getAction().equals("ShowPayIv")) {
					payIv.setVisibility(View.VISIBLE);					
				}
				if (intent.getAction().equals("HidePayIv")) {
					payIv.setVisibility(View.GONE);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("closeWeb");
		filter.addAction("ShowPayIv");
		filter.addAction("HidePayIv");
		mContext.registerReceiver(br, filter);
		
	}

}
