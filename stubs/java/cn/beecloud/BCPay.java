/*
 * Answers each payment through the callback posted to the main looper, with FAIL unless a test set
 * a result, which then serves one payment only.
 */
package cn.beecloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import java.util.Map;

/**
 * Stand-in for the BeeCloud payment SDK (not served by any registry): no payment channel exists
 * here, so every payment is answered unpaid ("FAIL") through the callback, later on the main
 * thread. Only a test's own call to setTestResultForNextPay changes the answer of the next payment.
 */
public class BCPay {
    private static BCPay instance;
    private static String nextResult;
    private static Map<String, String> lastOptional;

    public static synchronized BCPay getInstance(Context context) {
        if (instance == null)
            instance = new BCPay();
        return instance;
    }

    /** For tests only: the result string ("SUCCESS", "CANCEL", ...) the next payment answers. */
    public static synchronized void setTestResultForNextPay(String result) {
        nextResult = result;
    }

    /** For tests only: the optional fields the last payment was asked with. */
    public static synchronized Map<String, String> getLastOptional() {
        return lastOptional;
    }

    public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                   Map<String, String> optional, final BCCallback callback) {
        final String result;
        synchronized (BCPay.class) {
            result = nextResult != null ? nextResult : "FAIL";
            nextResult = null;
            lastOptional = optional;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(new BCPayResult(result));
            }
        });
    }
}
