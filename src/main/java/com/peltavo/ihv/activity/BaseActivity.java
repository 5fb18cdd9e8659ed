/*
 * Base of every screen. onCreate injects the layout, views and click handlers through xutils and
 * registers the activity with AppManager, and onDestroy undoes the registration. toast and the
 * progress-bar methods post their work to the UI thread, so background tasks may call them. The
 * single progress dialog is created on first show and then reused.
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.peltavo.ihv.util.AppManager;
import com.peltavo.ihv.util.ToastUtils;
import com.peltavo.ihv.view.JdryProgressBar;

import org.xutils.x;

/**
 * 所有界面的基类：xutils注解注入、Activity栈管理、提示、进度条、页面跳转
 */
public class BaseActivity extends FragmentActivity {
    protected AppManager appManager;
    private JdryProgressBar jdryProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs inside this onCreate, so a subclass's injected views are ready as soon as
        // its call to super.onCreate returns.
        x.view().inject(this);
        appManager = AppManager.getAppManager();
        appManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed before the activity is removed from AppManager.
        if (jdryProgressBar != null && jdryProgressBar.isShowing()) {
            jdryProgressBar.dismiss();
        }
        appManager.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 提示信息（可在非UI线程调用）
     */
    public void toast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.toast(BaseActivity.this, msg);
            }
        });
    }

    /**
     * 显示进度条（可在非UI线程调用）
     */
    public void showProcessBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (jdryProgressBar == null) {
                    jdryProgressBar = JdryProgressBar.show(BaseActivity.this);
                } else if (!jdryProgressBar.isShowing()) {
                    jdryProgressBar.show();
                }
            }
        });
    }

    /**
     * 关闭进度条，没有显示时什么也不做（可在非UI线程调用）
     */
    public void dismissProcessBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (jdryProgressBar != null && jdryProgressBar.isShowing()) {
                    jdryProgressBar.dismiss();
                }
            }
        });
    }

    /**
     * 关闭当前界面
     */
    public void closeActivity() {
        appManager.finishActivity(this);
    }

    public void openNewActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openNewActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
