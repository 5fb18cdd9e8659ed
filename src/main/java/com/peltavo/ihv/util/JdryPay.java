/*
 * Starts an Alipay payment through BeeCloud and reports the outcome as an integer code. pay stores
 * the caller's callback, shows a progress bar that is created once and reused, and requests the
 * payment with a new bill number. The SDK callback closes the bar, maps the result to a PAY_
 * constant and posts it from a worker thread to the Handler, which calls the stored callback. The
 * Handler binds to the looper of the thread that constructs JdryPay. Only one callback is kept, so
 * a second pay before the first finishes replaces it.
 */
package com.peltavo.ihv.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.peltavo.ihv.view.JdryProgressBar;

import java.util.Map;

public class JdryPay {
    private Context context;
    private JdryPayCallback jdryPayCallback;
    private JdryProgressBar jdryProgressBar = null;

    public final static int PAY_SUCESS = 0;
    public final static int PAY_CANCLE = 1;
    public final static int PAY_FAIL = 2;
    public final static int PAY_OTHER = 3;

    private BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(final BCResult bcResult) {
            final BCPayResult bcPayResult = (BCPayResult) bcResult;
            if (jdryProgressBar != null && jdryProgressBar.isShowing())
                jdryProgressBar.dismiss();
            final int resultCode;
            // Any result string other than the three known ones becomes PAY_OTHER, and a null
            // result makes the switch throw.
            switch (bcPayResult.getResult()) {
                case "SUCCESS":
                    resultCode = PAY_SUCESS;
                    break;
                case "CANCEL":
                    resultCode = PAY_CANCLE;
                    break;
                case "FAIL":
                    resultCode = PAY_FAIL;
                    break;
                default:
                    resultCode = PAY_OTHER;
                    break;
            }
            // The code is sent as a Message, so payResult runs on the Handler's thread, not on the
            // thread that called done.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message m = new Message();
                    m.what = resultCode;
                    handler.sendMessage(m);
                }
            }).start();
        }
    };

    public JdryPay(Context context) {
        this.context = context;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            jdryPayCallback.payResult(msg.what);
            super.handleMessage(msg);
        }
    };

    public void pay(Map<String, String> mapOptional, int amout, String PayTitle, JdryPayCallback jdryPayCallback) {
        this.jdryPayCallback = jdryPayCallback;
        if (jdryProgressBar == null)
            jdryProgressBar = JdryProgressBar.show(context);
        else
            jdryProgressBar.show();

        BCPay.getInstance(context).reqAliPaymentAsync(PayTitle, amout, BillUtils.genBillNum(), mapOptional, bcCallback);
    }
}
