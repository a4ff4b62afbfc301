/*
 * Collects a real name and ID number and handles the verification status the server returns, both
 * after a submission and for a lookup of the stored user. toSumit and getNameVerifyInfo pass a
 * callback from hadleVerifyData. On a success status it writes status, age and sex into CzUser,
 * then either schedules an exit notice for players under 18 or reports code 0 through CzManager's
 * listener, and then dismisses. Any other status shows the dialog, which is how the lookup brings
 * the form up; a request failure reports code 1.
 */
package com.velleto.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velleto.CzManager;
import com.velleto.CzUser;
import com.velleto.tools.CzToast;
import com.velleto.tools.RegexCheck;
import com.velleto.utils.MResource;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogNameVerify extends DialogBase implements View.OnClickListener {
    /**
     * The callback compares verify_status only with VERIFY_SUCCESS, so 0, 2 or any other value
     * takes the show-dialog branch.
     */
    public static final int VERIFY_FAIL = 0;
    public static final int VERIFY_SUCCESS = 1;
    public static final int VERIFY_EXPIRED = 2;
    public final String TAG = "DialogAccountBind";
    public final Handler mHandler = new Handler();
    public Context mContext;
    public EditText mEtVerifyName;
    public EditText mEtVerifyCard;
    public MResource mResource;
    public HttpCallBack httpCallBack;
    public Boolean mHideColseBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mResource.getLayoutId("cz_dialog_verify"));
        setFullScreen();
        mEtVerifyName = findViewById(mResource.getResId("et_verify_name"));
        mEtVerifyCard = findViewById(mResource.getResId("et_verify_card"));
        findViewById(mResource.getResId("btn_verify_submit")).setOnClickListener(this);
    }

    public DialogNameVerify(Context context) {
        super(context, new MResource(context).getResStyle("cz_style_dialog"));
        setCancelable(false);
        mResource = new MResource(context);
        mContext = context;
    }

    /**
     * showLoading goes to HttpCallBack: true for a user submission, false for the background
     * lookup.
     */
    private HttpCallBack hadleVerifyData(boolean showLoading) {
        return new HttpCallBack(mContext, showLoading) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    int verifyStatus = data.getInt("verify_status");
                    if (VERIFY_SUCCESS == verifyStatus) {

                        CzUser.setVerify_status(CzUser.VERIFY_SUCCESS);
                        // age arrives as a string and is parsed to int, so it must be integer
                        // text.
                        CzUser.setAge(Integer.parseInt(data.getString("age")));
                        // Only "M" maps to SEX_MAN; every other value maps to SEX_WOMAN.
                        CzUser.setSex("M".equals(data.getString("sex")) ? CzUser.SEX_MAN : CzUser.SEX_WOMAN);

                        // 未成年人在限制时间后弹出下线提示
                        if (Integer.parseInt(data.getString("age")) < 18) {
                            // limit_time is used directly as the postDelayed delay in
                            // milliseconds. For example, 3600000 shows the underage DialogExit one
                            // hour later. Minors get no onRealNameVerify call here.
                            long limitTime = data.getLong("limit_time");

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new DialogExit(mContext, true).show();
                                }
                            }, limitTime);
                        } else {
                            CzManager.getCallBackListener().onRealNameVerify(0);
                        }
                        // Both age branches close the form once verification has succeeded.
                        DialogNameVerify.this.dismiss();

                    } else {
                        // For an unverified user, this is what brings the form up after
                        // getNameVerifyInfo.
                        DialogNameVerify.this.show();
                    }
                } catch (JSONException e) {
                    // A missing or mistyped JSON field is only printed; the dialog stays as it
                    // was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                CzManager.getCallBackListener().onRealNameVerify(1);
            }
        };
    }

    /**
     * 提交实名认证信息
     */
    private void toSumit() {
        final String verifyName = mEtVerifyName.getText().toString();
        final String verifyCard = mEtVerifyCard.getText().toString();

        // Name, then card presence, then RegexCheck.isLegalId; the first failure shows its toast
        // and stops the submission.
        if (TextUtils.isEmpty(verifyName)) {
            CzToast.show(mContext, "\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if (TextUtils.isEmpty(verifyCard)) {
            CzToast.show(mContext, "\u8eab\u4efd\u8bc1\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if (!RegexCheck.isLegalId(verifyCard)) {
            CzToast.show(mContext, "\u8eab\u4efd\u8bc1\u53f7\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u68c0\u67e5");
            return;
        }

        // The verification is tied to the stored default user name, not to a field in this form.
        ApiRequest.sendVerifyInfo(verifyName, verifyCard, StoreUtils.getDefaultUserName(mContext), hadleVerifyData(true));
    }

    /**
     * Looks up the stored user's status without a loading indicator; the result decides whether
     * the form is shown.
     */
    public void getNameVerifyInfo() {
        ApiRequest.getVerifyInfo(StoreUtils.getDefaultUserName(mContext), hadleVerifyData(false));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mResource.getResId("btn_verify_submit")) {
            toSumit();
        }
    }
}
