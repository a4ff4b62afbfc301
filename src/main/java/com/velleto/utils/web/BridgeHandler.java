package com.velleto.utils.web;

/**
 * Handles one message the page sends to a named handler; the answer goes back through function.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
