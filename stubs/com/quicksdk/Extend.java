/* Stand-in for the channel SDK (com.quicksdk), which is not rebuilt here: a game brings the real one. */
package com.quicksdk;

import android.app.Activity;

public class Extend {
    private static final Extend INSTANCE = new Extend();
    public static final int CHANNEL_TYPE = 1;

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        return CHANNEL_TYPE;
    }

    /** The stand-in channel offers no extra functions. */
    public boolean isFunctionSupported(int function) {
        return false;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int function, BaseCallBack callBack) {
        callBack.onFailed("function " + function + " is not supported");
    }
}
