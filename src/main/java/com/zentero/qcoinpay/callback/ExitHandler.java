package com.zentero.qcoinpay.callback;

public interface ExitHandler {
    void handleExit();
}
