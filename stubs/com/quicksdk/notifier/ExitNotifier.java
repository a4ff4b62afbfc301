package com.quicksdk.notifier;

/** Stand-in for the channel SDK (com.quicksdk), which is not rebuilt here: a game brings the real one. */
public interface ExitNotifier {
    void onSuccess();

    void onFailed(String msg, String trace);
}
