/*
 * Receives one of JdryPay's PAY_ codes, called from JdryPay's Handler.
 */
package com.peltavo.ihv.util;

public interface JdryPayCallback {
    public void payResult(int code);
}
