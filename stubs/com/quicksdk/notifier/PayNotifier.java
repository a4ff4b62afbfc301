/* Stand-in for the channel SDK (com.quicksdk), which is not rebuilt here: a game brings the real one. */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String cpOrderID, String orderID, String extrasParams);

    void onFailed(String cpOrderID, String msg, String trace);

    void onCancel(String cpOrderID);
}
