/* Stand-in for the channel SDK (com.quicksdk), which is not rebuilt here: a game brings the real one. */
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
