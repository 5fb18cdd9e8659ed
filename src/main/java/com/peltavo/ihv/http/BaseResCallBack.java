/*
 * Base class for xUtils string request callbacks. Cancellation and completion do nothing, so
 * subclasses implement only onSuccess and onError.
 */
package com.peltavo.ihv.http;

import android.content.Context;

import org.xutils.common.Callback;

/**
 * xutils请求的回调基类，子类实现onSuccess、onError
 */
public abstract class BaseResCallBack implements Callback.CommonCallback<String> {
    /**
     * Caller's context, kept for subclasses.
     */
    protected Context mContext;

    public BaseResCallBack(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
