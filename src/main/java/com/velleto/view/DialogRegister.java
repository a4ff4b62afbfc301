/*
 * Shows a non-cancelable registration form. It checks the username and password locally, registers
 * them through the API, then logs in with the returned user id. Views and the LoginUtil are
 * created in onCreate, so submit and the click handlers only work after the dialog has been shown.
 * Login results are reported to the SDK's global callback listener as code 0 on success or 1 with
 * a message on failure. Other controls switch to the login screen, open the agreement page in a
 * web dialog, or toggle password visibility.
 */
package com.velleto.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velleto.CzManager;
import com.velleto.tools.CzToast;
import com.velleto.tools.RegexCheck;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.DeviceUtils;
import com.velleto.utils.LoadUtils;
import com.velleto.utils.MResource;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.login.LoginUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogRegister extends DialogBase implements View.OnClickListener {

	public Button btn_submit;
	public EditText et_userName;
	public EditText et_passWord;
	public TextView tv_goLogin;
	public TextView tv_agreement;
	public ImageView iv_password_state;

	public MResource mResource;
	public Context mContext;
	public boolean isLook = false;

	public JSONObject userJson;

	public LoginUtil mLoginUtil;

	public DialogRegister(Context context) {
		super(context, new MResource(context).getResStyle("cz_style_dialog"));
		mResource = new MResource(context);
		this.mContext = context;
		// Back presses and outside touches do not close the form. It is left through the go-login
		// control or after a successful registration.
		setCancelable(false);

	}

	/**
	 * Input is trimmed before checking, so leading or trailing spaces are neither validated nor
	 * sent. The username is checked before the password, and only the first failure is shown as a
	 * toast.
	 */
	private void submit() {

		final String userName = et_userName.getText().toString().trim();
		final String password = et_passWord.getText().toString().trim();

		if (!RegexCheck.checkUsername(userName)) {
			CzToast.show(
					mContext,
					mContext.getResources().getString(
							mResource.getResStr("register_account_failed")));
			return;
		}
		if (!RegexCheck.checkPassword(password)) {
			CzToast.show(
					mContext,
					mContext.getResources().getString(
							mResource.getResStr("register_password_failed")));
			return;
		}
		// The device id is stored as the unique id before the request is made.
		ConfigUtils.setUniqueID(DeviceUtils.getDeviceId(mContext));
		ApiRequest.requesRegister(userName, password, new HttpCallBack(
				mContext, true) {

			@Override
			public void onFailure(String errormsg) {

			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// The server answers with the new user id under data.user. That id, not the
					// typed name, is saved as the default user and used to log in with the typed
					// password.
					String uid = jsonObject.getJSONObject("data").getString("user");
					StoreUtils.setDefaultUserName(DialogRegister.this.mContext, uid, 0);
					mLoginUtil.toLogin(LoginUtil.LOGING_TYPE_GENRAL, uid, password);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even when the response lacks data.user, so a malformed success still closes
				// the form without logging in.
				DialogRegister.this.dismiss();
			}

		});
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {

		if (v.getId() == mResource.getResId("btn_submit")) {
			submit();
		} else if (v.getId() == mResource.getResId("bt_go_login")) {
			LoadUtils.showLogin(mContext);
			dismiss();
		} else if (v.getId() == mResource.getResId("tv_agreement")) {
			DialogWeb dialogWeb = new DialogWeb(
					mContext,
					"api/home/protocol?packageName="
							+ ConfigUtils.getPackageName()
							+ "&language="
							+ ConfigUtils.getLanguageType()
							+ "&version=2");
			dialogWeb.show();
		} else if (v.getId() == mResource.getResId("iv_password_state")) {
			// Each tap flips isLook. When isLook is true, the field becomes plain text with the
			// "true" icon. When it is false, the password variation masks the text and the "false"
			// icon is set. Because isLook starts false, the first tap applies masking.
			if (isLook) {
				et_passWord.setInputType(InputType.TYPE_CLASS_TEXT);
				iv_password_state.setBackground(mContext.getResources()
						.getDrawable(
								mResource.getResDraw("cz_password_state_true")));
				isLook = false;
			} else {
				et_passWord.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				iv_password_state.setBackground(mContext.getResources()
						.getDrawable(
								mResource.getResDraw("cz_password_state_false")));
				isLook = true;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mResource.getLayoutId("cz_dialog_register"));
		setFullScreen();

		et_userName = findViewById(mResource
				.getResId("et_user_name"));
		et_passWord = findViewById(mResource
				.getResId("et_user_password"));
		btn_submit = findViewById(mResource.getResId("btn_submit"));
		tv_goLogin = findViewById(mResource
				.getResId("bt_go_login"));
		tv_agreement = findViewById(mResource
				.getResId("tv_agreement"));

		iv_password_state = findViewById(mResource
				.getResId("iv_password_state"));
		iv_password_state.setOnClickListener(this);

		btn_submit.setOnClickListener(this);
		tv_goLogin.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);

		// Must exist before submit's success callback runs, because that callback logs in through
		// mLoginUtil.
		mLoginUtil = new LoginUtil(mContext, new LoginUtil.LoginLister() {

			@Override
			public void onLogin(boolean status, String msg) {
				if (status) {
					CzManager.getCallBackListener().onLogin(0, "");
					dismiss();
				} else {
					CzManager.getCallBackListener().onLogin(1, msg);
				}
			}

		});

		// Renders the agreement sentence in white followed by the agreement title in blue, both
		// taken from string resources.
		String agreementHtml = "<font color=\"#FFFFFF\">"
				+ mContext.getResources().getString(
						mResource.getResStr("agreement_content"))
				+ "</font><font color=\"#0084ff\">"
				+ mContext.getResources().getString(
						mResource.getResStr("agreement_title"))
				+ "</font>";
		tv_agreement.setText(Html.fromHtml(agreementHtml));
	}

}
