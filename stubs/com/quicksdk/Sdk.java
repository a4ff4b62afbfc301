/* Stand-in for the channel SDK (com.quicksdk), which is not rebuilt here: a game brings the real one. */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
    }

    /** Initialised when the game's product code and key are given, failed otherwise. */
    public void init(Activity activity, String productCode, String productKey) {
        QuickSDK sdk = QuickSDK.getInstance();
        if (sdk.initNotifier == null) {
            return;
        }
        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
            sdk.initNotifier.onFailed("product_code and product_key are required", "");
        } else {
            sdk.initNotifier.onSuccess();
        }
    }

    public void exit(Activity activity) {
        if (QuickSDK.getInstance().exitNotifier != null) {
            QuickSDK.getInstance().exitNotifier.onSuccess();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }
}
