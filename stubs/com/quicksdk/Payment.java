/*
 * Stand-in for the channel SDK's billing (com.quicksdk), which is not rebuilt here. It answers
 * unpaid; only a test's own call to setPaid(true) makes it answer paid.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();
    private boolean paid;

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        if (QuickSDK.getInstance().payNotifier == null) {
            return;
        }
        if (paid) {
            QuickSDK.getInstance().payNotifier.onSuccess(orderInfo.getCpOrderID(), "channel_" + orderInfo.getCpOrderID(), orderInfo.extrasParams);
        } else {
            QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", "billing stand-in");
        }
    }
}
