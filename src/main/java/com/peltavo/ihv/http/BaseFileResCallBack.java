/*
 * Base class for okhttp callbacks used by file uploads. okhttp calls onFailure and onResponse on
 * its own worker thread, so invokeOnMain reflectively runs a one-argument page method on the main
 * thread.
 */
package com.peltavo.ihv.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

import okhttp3.Callback;

/**
 * okhttp文件上传的回调基类，子类实现onFailure、onResponse（在okhttp的线程中调用）；
 * 回调页面的方法（会弹toast、改界面）用invokeOnMain交给主线程执行
 */
public abstract class BaseFileResCallBack implements Callback {
    protected Context mContext;

    public BaseFileResCallBack(Context context) {
        this.mContext = context;
    }

    protected void invokeOnMain(final Method method, final Object target, final Object arg) {
        // Posts the call and returns at once. Any exception from invoke, including one thrown by
        // the target, is printed and swallowed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    method.invoke(target, arg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
