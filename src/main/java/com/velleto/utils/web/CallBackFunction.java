/*
 * Receives one text answer, such as a handler's reply to the page.
 */
package com.velleto.utils.web;

public interface CallBackFunction {
    void onCallBack(String data);
}
