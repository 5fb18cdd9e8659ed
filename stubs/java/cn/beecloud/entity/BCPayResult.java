package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

/**
 * Stand-in for the BeeCloud payment SDK (not served by any registry): a payment's result string
 * ("SUCCESS", "CANCEL", "FAIL").
 */
public class BCPayResult implements BCResult {
    private final String result;

    public BCPayResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
