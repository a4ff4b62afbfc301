/*
 * Builds a signed payment page address from the order info and opens it in a full-screen web
 * dialog while the pay dialog is still being constructed. The constructor calls saveOrder.
 * saveOrder adds app, user and platform fields to the order's parameters, turns them into a query
 * string with mapToUrl and appends a signature. If no user id is stored, nothing opens. When this
 * dialog is created, its own layout only wires a submit button to onClick.
 */
package com.velleto.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.velleto.CzInfo;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.MResource;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.http.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogPay extends DialogBase
implements View.OnClickListener {
	public static final String TAG = "DialogPay";
	public RadioButton rb_pp;
	public RadioButton rb_gg;
	public CzInfo mPayInfo;
	public String order;
	public String payChannelType;
	public String needcheckmsg;
	public MResource mResource;
	public Context mContext;
	public String mKey = "";
	public HashMap<String, String> reqMap = new HashMap<>();

	public DialogPay(Context context, CzInfo info) {
		super(context, new MResource(context).getResStyle("cz_style_dialog"));
		this.mResource = new MResource(context);
		this.mContext = context;
		this.mPayInfo = info;
		saveOrder();
	}

	private void creatPayMessage(JSONObject jo) throws JSONException {
		this.needcheckmsg = jo.getString("body");
	}

	private void toThirdPay() {
	}

	/**
	 * Appends every map entry as a query parameter in ascending key order, as TreeMap iterates.
	 * The Uri builder percent-encodes each value. For example, src "h/api/showWeb" with {a:"1",
	 * b:"x y"} gives "h/api/showWeb?a=1&b=x%20y".
	 */
	private String mapToUrl(TreeMap<String, String> treemap, String src) {
		Iterator<Map.Entry<String, String>> entries = treemap.entrySet().iterator();
		Uri value = Uri.parse(src);
		while (entries.hasNext()) {
			Map.Entry<String, String> entry = entries.next();
			value = Uri.parse(value.toString()).buildUpon()
					.appendQueryParameter(entry.getKey(), entry.getValue()).build();
		}
		return value.toString();
	}

	private void saveOrder() {
		// No page can be opened without a logged-in user, so an empty stored uid ends the flow
		// after logging.
		if (StoreUtils.getUid(this.mContext).equals("")) {
			Log.e(TAG, "uid为空");
			return;
		}

		TreeMap<String, String> treemap = this.mPayInfo.getStringParameter();
		treemap.put("app_id", ConfigUtils.getAppId());
		treemap.put("uid", StoreUtils.getUid(this.mContext));
		treemap.put("trade_type", "web");
		treemap.put("sdk_type", "android");
		String sign = RequestParams.getSign(this.mPayInfo.getStringParameter());
		String url = ConfigUtils.getServerUrl() + "api/showWeb";
		// The query already holds at least the four fields added above, so the signature can be
		// joined with "&" rather than "?".
		String newUrl = mapToUrl(treemap, url) + "&sign=" + sign;
		new DialogWeb(this.mContext, newUrl, DialogWeb.TYPE_FULL).show();
	}

	@Override
	public void onClick(View v) {
		v.getId();
		mResource.getResId("btn_submit");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mResource.getLayoutId("cz_dialog_pay"));
		findViewById(mResource.getResId("btn_submit"))
				.setOnClickListener(this);
	}
}
