/*
 * Shows a non-cancellable loading dialog built from the cz_dialog_loading layout, with an optional
 * message. Both constructors build the dialog immediately. showDialog displays it and starts two
 * background timers: one makes it cancellable after three seconds, and the other calls
 * dismissDialog after 57 seconds. Show and dismiss are both skipped when the context is not an
 * Activity or is finishing.
 */
package com.velleto.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velleto.utils.MResource;

public class CZProgressDialog {

    public Dialog myDialog = null;
    public Context mContext;
    public MResource mResource;
    public final static int STYLE_NORMAL = 0;
    public final static int STYLE_TRANS = 1;
    public final static int STYLE_DRAGON = 2;
    public int styleType = STYLE_NORMAL;


    public CZProgressDialog(Context myContext,String message){
        mContext = myContext;
        myDialog = createLoadingDialog(mContext,message);
        mResource = new MResource(mContext);
    }
    /**
     * Unlike the first constructor, this one does not create mResource itself, but
     * createLoadingDialog assigns it, so both constructors end with the field set.
     */
    public CZProgressDialog(Context myContext,String message,int style){
        mContext = myContext;
        styleType = style;
        myDialog = createLoadingDialog(mContext,message);
    }

    public Dialog createLoadingDialog(Context context, String message) {
        mResource = new MResource(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        try {
            v = inflater.inflate(mResource.getLayoutId("cz_dialog_loading"), null);

        } catch (InflateException e) {
            // A failed inflate leaves myDialog null; showDialog and dismissDialog both check for
            // that, so the dialog never appears.
            return null;
        }

        // The tip view is filled and made visible only for a non-empty message; otherwise it keeps
        // whatever visibility the layout gives it.
        if(!TextUtils.isEmpty(message)) {
            TextView tipTextView = v.findViewById(mResource.getResId("tipTextView"));
            tipTextView.setText(message);
            tipTextView.setVisibility(View.VISIBLE);
        }

        Dialog loadingDialog = new Dialog(context,mResource.getResStyle("cz_style_dialog"));
        loadingDialog.setCancelable(false);
        // The content fills the dialog in both directions.
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.setCanceledOnTouchOutside(false);
        return loadingDialog;
    }

    public void dismissDialog() {
        if(this.myDialog != null && this.myDialog.isShowing()) {
            try {
                // A context that is not an Activity throws ClassCastException here, and the empty
                // catch swallows it, so the dialog is left as it is.
                if(this.mContext != null && !((Activity)this.mContext).isFinishing()) {
                    this.myDialog.dismiss();
                }
            } catch (Exception e) {
            }

        }
    }

    public void showDialog() {
        if(this.myDialog != null) {
            try {
                if(this.mContext != null && !((Activity)this.mContext).isFinishing()) {
                    this.myDialog.show();
                }
            } catch (Exception e) {
                // If showing throws, neither timer starts. If the Activity is finishing, show is
                // skipped but the timers below still run.
                return;
            }

            // After 3 seconds the dialog may be cancelled by the user
            (new Thread() {
                public void run() {
                    try {
                        Thread.sleep(3000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if(CZProgressDialog.this.myDialog != null) {
                            CZProgressDialog.this.myDialog.setCancelable(true);
                        }
                    }
                }
            }).start();
            // Dismiss the dialog automatically after 57 seconds
            (new Thread() {
                public void run() {
                    try {
                        Thread.sleep(57000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This goes through dismissDialog, so nothing happens if the dialog is
                        // already closed or the Activity is finishing.
                        CZProgressDialog.this.dismissDialog();
                    }

                }
            }).start();
        }
    }

}
