package com.velleto.Listener;

/**
 * The game's callbacks. A code of 0 means success, 1 failure.
 */
public interface CzListener {

    void onInit(int code, String msg);

    void onLogin(int code, String msg);

    void onLogout(int code);

    void onRole(int code);

    void onPay(int code);

    void onExit(int code);

    void onRealNameVerify(int code);
}
