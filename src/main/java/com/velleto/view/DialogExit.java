/*
 * Serves three prompts from one layout: an exit confirmation, a request for phone-state and
 * storage permissions, and a notice that an underage player's time is over. The first constructor
 * picks exit or permission mode with isExit and sets onDismiss to run the given Runnable after the
 * permission prompt closes. The second constructor selects the underage notice. initView relabels
 * the title and buttons after inflation. onClick either records the exit through LoadUtils or
 * requests the permissions and dismisses.
 */
package com.velleto.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velleto.utils.LoadUtils;
import com.velleto.utils.MResource;

public class DialogExit extends DialogBase implements View.OnClickListener, DialogInterface.OnDismissListener {
    public static final String TAG = "DialogLogin";
    public Button mCancelBt;
    public TextView mTextView;
    //是选择退出还是赋权
    public boolean mIsExit = true;
    //是否未成年游戏时长已到
    public boolean mIsUnderage = false;
    public MResource mResource;
    public Context mContext;
    /**
     * Run by onDismiss only in permission mode; may be null, which onDismiss checks.
     */
    public Runnable mPermissionSuccess;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mResource.getLayoutId("cz_dialog_exit"));
        initView();
    }

    private void initView() {
        setFullScreen();
        mTextView = findViewById(mResource.getResId("cz_dialog_title"));
        mCancelBt = findViewById(mResource.getResId("bt_exit_cancel"));
        mCancelBt.setOnClickListener(this);
        Button exitBt = findViewById(mResource.getResId("bt_exit_exit"));
        exitBt.setOnClickListener(this);
        // The cancel button is made visible on each init, so that only the underage branch hides
        // it.
        mCancelBt.setVisibility(View.VISIBLE);
        if (!mIsExit) {
            mTextView.setText("\u6e38\u620f\u9700\u8981\u83b7\u53d6\u60a8\u8bbe\u5907\u7801\u4fe1\u606f");
            mCancelBt.setText("\u72e0\u5fc3\u62d2\u7edd");
            exitBt.setText("\u786e\u5b9a");
        }
        // The second constructor forces mIsExit to true, so the permission labels are skipped and
        // underage text replaces the exit title.
        if (mIsUnderage) {
            underage();
        }
    }

    /**
     * 未成年下线时间到
     */
    private void underage() {
        mTextView.setText("好好学习，天天向上，你的游戏时长已到，请注意休息");
        // With cancel hidden and the dialog not cancelable, only the exit button remains, and it
        // records the exit.
        mCancelBt.setVisibility(View.GONE);
    }

    public DialogExit(Context context, boolean isExit, Runnable runnable) {
        super(context, new MResource(context).getResStyle("cz_style_dialog"));
        mResource = new MResource(context);
        mContext = context;
        mPermissionSuccess = runnable;
        setOnDismissListener(this);
        // Only exit mode can be closed with the back key; permission mode must be answered with a
        // button.
        setCancelable(isExit);
        mIsExit = isExit;
    }

    public DialogExit(Context context, boolean isUnderage) {
        super(context, new MResource(context).getResStyle("cz_style_dialog"));
        mResource = new MResource(context);
        mContext = context;
        setCancelable(false);
        mIsUnderage = isUnderage;
        mIsExit = true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mResource.getResId("bt_exit_cancel")) {
            dismiss();
        } else if (v.getId() == mResource.getResId("bt_exit_exit")) {
            if (mIsExit) {
                // In exit mode this button does not dismiss the dialog; it only calls
                // LoadUtils.recordExitGame(true).
                LoadUtils.recordExitGame(true);
            } else {
                ((Activity) mContext).requestPermissions(new String[]{
                        "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"
                }, 1);
                // requestPermissions returns without waiting for the user's answer, so this
                // dismiss, through onDismiss, runs mPermissionSuccess before the system prompt is
                // answered.
                dismiss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancel in permission mode also dismisses, so the Runnable runs whichever button was
        // pressed, as long as DialogBase.dismiss actually closed the dialog.
        if (!mIsExit) {
            if (null != mPermissionSuccess) {
                mPermissionSuccess.run();
            }
        }
    }
}
