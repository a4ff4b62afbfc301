/*
 * Presents the login form and its side entries: sign-in with typed credentials, an anonymous
 * registration with random credentials, a drop-down of saved accounts, and jumps to register,
 * phone-register and password-reset screens. The constructor only stores the listener and
 * resources. onCreate inflates the layout, wires clicks in initView, then initData builds the
 * saved-account popup, the on-show prefill and the LoginUtil, and onClick relies on both. A
 * successful login reports code 0 to CzManager's listener, calls the LoginStateListener and closes
 * the dialog; a failure reports code 1 and leaves it open.
 */
package com.velleto.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.velleto.CzManager;
import com.velleto.tools.CzToast;
import com.velleto.tools.RandomUntil;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.DeviceUtils;
import com.velleto.utils.LoadUtils;
import com.velleto.utils.MResource;
import com.velleto.utils.SQLite.SqAccountUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.login.LoginUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONObject;

public class DialogLogin extends DialogBase implements View.OnClickListener {
    public static final String TAG = "DialogLogin";
    // 两次点击间隔不能少于5000ms
    public static final int MIN_DELAY_TIME = 5000;
    /**
     * Static, so it is shared by every instance and every isFastClick caller; it starts at 0, so
     * the first click passes.
     */
    public static long lastClickTime;
    /**
     * Called without a null check on login success, so a non-null listener must be given to the
     * constructor.
     */
    public LoginStateListener mLoginStateListener;
    public EditText etUserName;
    public EditText etPassWord;
    public ImageView ivPasswordState;
    public DialogAccountPopupWindow dialogAccountPopupWindow;
    public MResource mResource;
    public boolean isLook = true;
    public Context mContext;
    public LoginUtil mLoginUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mResource.getLayoutId("cz_dialog_login"));
        initView();
        initData();
    }

    private void initView() {
        setFullScreen();
        etUserName = findViewById(mResource.getResId("et_user_name"));
        etPassWord = findViewById(mResource.getResId("et_user_password"));
        ivPasswordState = findViewById(mResource.getResId("iv_password_state"));
        ivPasswordState.setOnClickListener(this);
        findViewById(mResource.getResId("iv_down")).setOnClickListener(this);
        findViewById(mResource.getResId("btn_login")).setOnClickListener(this);
        findViewById(mResource.getResId("btn_anonymity_login")).setOnClickListener(this);
        findViewById(mResource.getResId("tv_go_register")).setOnClickListener(this);
        findViewById(mResource.getResId("tv_retrieve_password")).setOnClickListener(this);
        findViewById(mResource.getResId("btn_login_bind")).setOnClickListener(this);
    }

    private void initData() {
        // The popup is anchored under the user-name field; picking a saved account fills both name
        // and password fields.
        dialogAccountPopupWindow = new DialogAccountPopupWindow(mContext, etUserName,
                new DialogAccountPopupWindow.AccountInterface() {
                    @Override
                    public void getAccountInterface(String userName, String password) {
                        etUserName.setText(userName);
                        etPassWord.setText(password);
                    }
                });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Stored credentials are pre-filled only when the stored default user-name type is
                // 0.
                if (StoreUtils.getDefaultUserNameType(mContext) == 0) {
                    etUserName.setText(StoreUtils.getDefaultUserName(mContext));
                    etPassWord.setText(StoreUtils.getDefaultPassword(mContext));
                }
                // Puts the caret after the last character of the name on each show.
                etUserName.setSelection(etUserName.getText().toString().length());
            }
        });

        mLoginUtil = new LoginUtil(mContext, new LoginUtil.LoginLister() {
            @Override
            public void onLogin(boolean status, String data) {
                if (status) {
                    CzManager.getCallBackListener().onLogin(0, data);
                    mLoginStateListener.onLoginCallback();
                    DialogLogin.this.dismiss();
                } else {
                    CzManager.getCallBackListener().onLogin(1, data);
                }
            }
        });
    }

    public DialogLogin(Context context, LoginStateListener loginStateListener) {
        super(context, new MResource(context).getResStyle("cz_style_dialog"));
        mResource = new MResource(context);
        setCancelable(false);
        mContext = context;
        mLoginStateListener = loginStateListener;
    }

    @SuppressLint("NewApi")
    private void changeLookState() {
        if (isLook) {
            etPassWord.setInputType(InputType.TYPE_CLASS_TEXT);
            ivPasswordState.setBackground(
                    mContext.getResources().getDrawable(mResource.getResDraw("cz_password_state_false")));
            isLook = false;
        } else {
            etPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPasswordState.setBackground(
                    mContext.getResources().getDrawable(mResource.getResDraw("cz_password_state_true")));
            isLook = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mResource.getResId("btn_login")) {
            // Credentials go to LoginUtil exactly as typed; no local empty or format check happens
            // here.
            mLoginUtil.toLogin(LoginUtil.LOGING_TYPE_GENRAL, etUserName.getText().toString(), etPassWord.getText().toString());
        } else if (v.getId() == mResource.getResId("btn_anonymity_login")) {
            // Anonymous registration is throttled by isFastClick and refused with a toast inside
            // the 5000 ms window.
            if (isFastClick()) {
                CzToast.show(mContext, "\u70b9\u51fb\u592a\u5feb\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            } else {
                anonymityLogin();
            }
        } else if (v.getId() == mResource.getResId("tv_go_register")) {
            LoadUtils.showRegisterUi(mContext);
            DialogLogin.this.dismiss();
        } else if (v.getId() == mResource.getResId("iv_password_state")) {
            changeLookState();
        } else if (v.getId() == mResource.getResId("iv_down")) {
            dialogAccountPopupWindow.show();
        } else if (v.getId() == mResource.getResId("btn_login_bind")) {

            // true opens the phone registration form and false the password-reset form, matching
            // DialogAccountBind's mode flag.
            LoadUtils.showDialogPhone(mContext, true);
            DialogLogin.this.dismiss();
        } else if (v.getId() == mResource.getResId("tv_retrieve_password")) {
            LoadUtils.showDialogPhone(mContext, false);
            DialogLogin.this.dismiss();
        }
    }

    /**
     * Returns true when under MIN_DELAY_TIME ms have passed since the previous call, and it
     * records the time even when refusing. For example, taps at 0, 3000 and 7000 ms (after an
     * earlier pass): 3000 is refused (3000 < 5000), and 7000 is refused too, being measured from
     * 3000 (4000 < 5000).
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < MIN_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * Drop-down of saved account names read from SqAccountUtils.queryData; the password for a
     * picked name is looked up in the same map.
     */
    public static class DialogAccountPopupWindow extends ListPopupWindow {
        public List<String> dataLists = new ArrayList<>();

        public DialogAccountPopupWindow(Context context, View anchor, final AccountInterface accountInterface) {
            super(context);
            // The account map is read once when the popup is built; initData builds a new popup on
            // each onCreate.
            final Map<String, String> account = SqAccountUtils.queryData();
            final List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(
                    account.entrySet());
            // 逆置输出
            ListIterator<Map.Entry<String, String>> listIterator = list.listIterator(list.size());
            // Walks the entry list from its last element back, so names appear in the reverse of
            // the map's iteration order; an empty map gives an empty list.
            while (listIterator.hasPrevious()) {
                dataLists.add(listIterator.previous().getKey());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                    dataLists);
            setAdapter(adapter);
            setAnchorView(anchor);
            setModal(true);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            MResource mResource = new MResource(context);
            setBackgroundDrawable(context.getResources().getDrawable(mResource.getResDraw("cz_popup_bg")));
            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes dataLists, and the name found there is the key for the
                    // password in the captured map.
                    accountInterface.getAccountInterface(dataLists.get(position),
                            account.get(dataLists.get(position)));
                    dismiss();
                }
            });
        }

        /**
         * 获取账号
         */
        public interface AccountInterface {
            void getAccountInterface(String accountName, String accountPassword);

        }
    }

    /**
     * 随机生成用户名和密码进行注册
     */
    private void anonymityLogin() {
        // Builds an 8-character name with RandomUntil and a 6-digit password, then shows both in
        // the fields before the register request is sent.
        String userName = RandomUntil.getNumSmallLetter(8);
        String password = randomDigits(6);
        ConfigUtils.setUniqueID(DeviceUtils.getDeviceId(mContext));
        etPassWord.setText(password);
        etUserName.setText(userName);
        ApiRequest.requesRegister(userName, password, new HttpCallBack(mContext, true) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * One shared SecureRandom serves every randomDigits call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Each character is nextInt(10), a digit 0 to 9, and leading zeros are kept. Length 6 can give
     * "040917", and length 0 gives an empty string.
     */
    private static String randomDigits(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    // 登录回调
    public interface LoginStateListener {
        void onLoginCallback();
    }
}
