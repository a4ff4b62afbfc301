/*
 * Sends the pay flow's server calls through HttpCallBack objects that report to the listener
 * CzManager holds. getOrderInfo asks for an SDK order using the stored uid and the pay type. On
 * success it writes data.order into the CzInfo and passes it to the OrderFormListener. Any
 * failure, including a reply without data.order, becomes onPay(1). initPayCallBack maps a later
 * pay report's success or failure to onPay(0) or onPay(1).
 */
package com.velleto.utils.payutils;

import android.content.Context;

import com.velleto.CzInfo;
import com.velleto.CzManager;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.ThirdPartySdkUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtils {

    public interface OrderFormListener {
        void onSuccess(CzInfo orderInfo);
    }

    /**
     * Reports the server's answer to a pay report as onPay(0) or onPay(1).
     */
    public static HttpCallBack initPayCallBack(Context context) {
        return new HttpCallBack(context, false) {
            @Override
            public void onSuccess(JSONObject object) {
                CzManager.getCallBackListener().onPay(0);
            }

            @Override
            public void onFailure(String str) {
                CzManager.getCallBackListener().onPay(1);
            }
        };
    }

    /**
     * Asks the server for the SDK order of this purchase, sets it on info and hands info on.
     */
    public static void getOrderInfo(Context context, final CzInfo info, final OrderFormListener listener) {
        ApiRequest.requestAuthPay(StoreUtils.getUid(context), info, ThirdPartySdkUtils.PAY_TYPE,
                new HttpCallBack(context, true) {
                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            // The order is set on the same CzInfo the caller passed in, so the
                            // listener receives the caller's object with its SDK order filled.
                            info.setSdkOrder(object.getJSONObject("data").getString("order"));
                        } catch (JSONException e) {
                            // A malformed reply goes through onFailure, so the game gets onPay(1).
                            // The return keeps info from being passed on without an order.
                            onFailure(e.toString());
                            return;
                        }
                        listener.onSuccess(info);
                    }

                    @Override
                    public void onFailure(String str) {
                        CzManager.getCallBackListener().onPay(1);
                    }
                });
    }
}
