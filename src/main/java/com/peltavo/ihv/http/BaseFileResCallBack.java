package com.peltavo.ihv.http;

import android.content.Context;

import okhttp3.Callback;

/**
 * okhttp文件上传的回调基类，子类实现onFailure、onResponse（在okhttp的线程中调用）
 */
public abstract class BaseFileResCallBack implements Callback {
    protected Context mContext;

    public BaseFileResCallBack(Context context) {
        this.mContext = context;
    }
}
