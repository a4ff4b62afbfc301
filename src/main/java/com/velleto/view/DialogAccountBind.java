/*
 * Shows a phone-number form that either registers a new account or resets a password, depending on
 * the flag passed to the constructor. The constructor stores the flag and builds a LoginUtil. On
 * success its callback reports code 0 through CzManager's listener and closes the dialog. onCreate
 * inflates the layout, finds views by resource name through MResource and sends their clicks to
 * onClick. A code is requested with sendPhoneVc, and toSumit checks all three fields before
 * calling ApiRequest.phoneRegist. Only in register mode does success lead on to a login with the
 * same phone and password.
 */
package com.velleto.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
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
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.login.LoginUtil;

import org.json.JSONObject;

public class DialogAccountBind extends DialogBase implements View.OnClickListener {
    public final String TAG = "DialogAccountBind";
    public Context mContext;
    public EditText etUserName;
    public EditText etUserPassword;
    public EditText etUserVc;
    public ImageView ivPasswordState;
    /**
     * Tracks which way the next toggle goes: true means the next tap on the eye icon switches the
     * password field to plain text.
     */
    public boolean isLook = true;
    public LoginUtil mLoginUtil;
    public MResource mResource;
    // 注册还是找回密码
    public boolean mIsPhoneReg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at runtime through MResource, so these names
        // must match the resource files exactly.
        setContentView(mResource.getLayoutId("cz_dialog_bind"));
        setFullScreen();
        etUserName = findViewById(mResource.getResId("et_user_name"));
        etUserPassword = findViewById(mResource.getResId("et_user_password"));
        etUserVc = findViewById(mResource.getResId("et_user_vc"));
        findViewById(mResource.getResId("btn_submit")).setOnClickListener(this);
        findViewById(mResource.getResId("bt_go_login")).setOnClickListener(this);
        findViewById(mResource.getResId("bt_vc")).setOnClickListener(this);
        ivPasswordState = findViewById(mResource.getResId("iv_password_state"));
        ivPasswordState.setOnClickListener(this);
        // Only reset mode replaces the title text; register mode keeps the layout's own title.
        if (!mIsPhoneReg) {
            TextView tvRegisterTitle = findViewById(mResource.getResId("tv_register_title"));
            tvRegisterTitle.setText("\u627e\u56de\u5bc6\u7801");
        }
    }

    public DialogAccountBind(Context context, boolean mIsPhoneReg) {
        super(context, new MResource(context).getResStyle("cz_style_dialog"));
        setCancelable(false);
        mResource = new MResource(context);
        mContext = context;
        this.mIsPhoneReg = mIsPhoneReg;
        // A true status reports code 0 and closes the dialog; a false status reports code 1 and
        // leaves the dialog open so the user can retry.
        mLoginUtil = new LoginUtil(context, new LoginUtil.LoginLister() {
            @Override
            public void onLogin(boolean status, String data) {
                if (status) {
                    CzManager.getCallBackListener().onLogin(0, data);
                    DialogAccountBind.this.dismiss();
                } else {
                    CzManager.getCallBackListener().onLogin(1, data);
                }
            }
        });
    }

    /**
     * 改变输入框是否明文
     */
    private void changeLookState() {
        // Visible mode drops the password variation so characters show; masked mode adds
        // TYPE_TEXT_VARIATION_PASSWORD back. The icon is swapped to match.
        if (isLook) {
            etUserPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            ivPasswordState.setBackground(
                    mContext.getResources().getDrawable(mResource.getResDraw("cz_password_state_false")));
            isLook = false;
        } else {
            etUserPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPasswordState.setBackground(
                    mContext.getResources().getDrawable(mResource.getResDraw("cz_password_state_true")));
            isLook = true;
        }
    }

    private void sendPhoneVc(final String phone) {
        ConfigUtils.setUniqueID(DeviceUtils.getDeviceId(mContext));
        ApiRequest.sendPhoneVc(phone, new HttpCallBack(mContext, true) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                CzToast.show(mContext, "\u624b\u673a\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f");
            }

            @Override
            public void onFailure(String message) {

            }
        });

    }

    /**
     * 提交手机号信息
     */
    private void toSumit() {
        final String phone = etUserName.getText().toString();
        final String password = etUserPassword.getText().toString();
        String verifyCode = etUserVc.getText().toString();
        // The checks run in order (phone non-empty and matching RegexCheck.isPhoneNumber, then
        // password, then code), and the first failure shows its toast and stops. A bad phone with
        // an empty password reports only the phone error.
        if (!TextUtils.isEmpty(phone) && RegexCheck.isPhoneNumber(phone)) {
            if (TextUtils.isEmpty(password)) {
                CzToast.show(mContext, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            if (TextUtils.isEmpty(verifyCode)) {
                CzToast.show(mContext, "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            // Both modes use the same endpoint; the operation string "register" or "reset" is the
            // only difference in the request.
            ApiRequest.phoneRegist(phone, password, verifyCode, mIsPhoneReg ? "register" : "reset", new HttpCallBack(mContext, true) {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (mIsPhoneReg) {
                        CzToast.show(mContext, "\u624b\u673a\u6ce8\u518c\u6210\u529f");
                        // This login uses the captured phone and password, and its result goes to
                        // the LoginUtil callback built in the constructor, which dismisses on
                        // success. Reset mode only shows a toast and keeps the dialog open.
                        mLoginUtil.toLogin(LoginUtil.LOGING_TYPE_GENRAL, phone, password);
                    } else {
                        CzToast.show(mContext, "\u627e\u56de\u5bc6\u7801\u6210\u529f");
                    }

                }

                @Override
                public void onFailure(String message) {

                }
            });
        } else {
            CzToast.show(mContext, "\u8f93\u5165\u7684\u624b\u673a\u683c\u5f0f\u6709\u8bef");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mResource.getResId("btn_submit")) {
            toSumit();
        } else if (v.getId() == mResource.getResId("bt_go_login")) {
            // Opens the login screen first, then closes this dialog.
            LoadUtils.showLogin(mContext);
            DialogAccountBind.this.dismiss();
        } else if (v.getId() == mResource.getResId("iv_password_state")) {
            changeLookState();
        } else if (v.getId() == mResource.getResId("bt_vc")) {
            String phone = etUserName.getText().toString();
            // Requesting a code needs only a valid phone; password and code fields are not checked
            // here.
            if (!TextUtils.isEmpty(phone) && RegexCheck.isPhoneNumber(phone)) {
                sendPhoneVc(phone);
            } else {
                CzToast.show(mContext, "\u624b\u673a\u53f7\u7801\u8f93\u5165\u6709\u8bef");
            }
        }
    }
}
