/*
 * Base dialog for the view classes: both constructors keep the context, turn off cancel on outside
 * touch and apply the language through MultiLanguageUtil. dismiss and getActivity cast the stored
 * context to Activity, so callers must pass an Activity. setFullScreen gives the window full width
 * and picks its height by screen orientation.
 */
package com.velleto.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velleto.utils.DensityUtils;
import com.velleto.utils.MultiLanguageUtil;

public class DialogBase extends Dialog {
    public Context mContext;

    public DialogBase(Context context) {
        super(context);
        mContext = context;
        setCanceledOnTouchOutside(false);
        // Only the one-argument constructor sizes the window at once; the themed constructor
        // leaves setFullScreen to subclasses, which call it in onCreate.
        setFullScreen();
        MultiLanguageUtil.setLanguage(context);
    }

    public DialogBase(Context context, int theme) {
        super(context, theme);
        mContext = context;
        setCanceledOnTouchOutside(false);
        MultiLanguageUtil.setLanguage(context);

    }

    /**
     * Activity 已销毁或正在结束时不再关闭 Dialog
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void dismiss() {
        // Requires mContext to be an Activity; any other Context makes this cast throw
        // ClassCastException.
        Activity a = (Activity) mContext;
        if (!a.isDestroyed() && !a.isFinishing()) {
            super.dismiss();
        }
    }

    public Activity getActivity() {
        return (Activity) mContext;
    }


    /**
     * 让Dialog宽度铺满屏幕，竖屏时高度自适应，横屏时高度铺满
     */
    public void setFullScreen() {
        Window dialogWindow = getWindow();
        // lp is the window's own attribute object, and its gravity is set to CENTER before
        // setAttributes. As a result, the window ends up centred rather than at the bottom.
        dialogWindow.setGravity(Gravity.BOTTOM);// set gravity of dialog
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();// get dialog attributes
        lp.gravity = Gravity.CENTER;// set gravity of layoutParameter
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// set Layout_width
        View decorView = dialogWindow.getDecorView();
        // Zero padding removes the theme's decor padding, so the MATCH_PARENT width reaches the
        // screen edges.
        decorView.setPadding(DensityUtils.dip2px(mContext, 0),
                DensityUtils.dip2px(mContext, 0), DensityUtils.dip2px(mContext, 0),
                DensityUtils.dip2px(mContext, 0));

        // Portrait wraps the content height; landscape fills the height too.
        if (DensityUtils.isScreenOriatationPortrait(mContext)) {

            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        }
        dialogWindow.setAttributes(lp);
    }
}
