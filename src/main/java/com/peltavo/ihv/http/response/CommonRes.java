/*
 * Delivers the result of a server call to a caller by reflection. The constructors keep a class
 * name and the success and failure method names, and can show a JdryProgressBar. onSuccess
 * dismisses the bar and parses the JSON "status". When it equals BASE_ENUM.EXPIRE, it closes the
 * current Activity and opens LoginActivity with the shared LoginBean; otherwise it invokes the
 * named method with the raw string. onError invokes the failure method with the Throwable. The
 * receiver is the fragment from setObj if one was set; for errors the application from
 * setApplication comes next; otherwise it is the context.
 */
package com.peltavo.ihv.http.response;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.peltavo.ihv.activity.LoginActivity;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.fragment.BaseFragment;
import com.peltavo.ihv.http.BaseResCallBack;
import com.peltavo.ihv.system.SystemConstant;
import com.peltavo.ihv.util.AppManager;
import com.peltavo.ihv.view.JdryProgressBar;

import java.lang.reflect.Method;

public class CommonRes extends BaseResCallBack {
    private Context context;
    private String clsName;
    private String methodName;

    private BaseFragment fragment = null;
    private Application application = null;
    private String faildMethod = null;
    public boolean isShowProcessBar = false;
    private JdryProgressBar jdryProgressBar = null;

    public CommonRes(Context context, String clsName, String methodName, String faildMethod, boolean isShowProcessBar) {
        super(context);
        this.context = context;
        this.clsName = clsName;
        this.methodName = methodName;
        this.faildMethod = faildMethod;
        this.isShowProcessBar = isShowProcessBar;
        if (this.isShowProcessBar) {
            jdryProgressBar = JdryProgressBar.show(context);
        }
    }

    public CommonRes(Context context, String clsName, String methodName, boolean isShowProcessBar) {
        super(context);
        this.context = context;
        this.clsName = clsName;
        this.methodName = methodName;
        this.isShowProcessBar = isShowProcessBar;
        if (this.isShowProcessBar) {
            jdryProgressBar = JdryProgressBar.show(context);
        }
    }

    public CommonRes(Context context, String clsName, boolean isShowProcessBar) {
        super(context);
        this.context = context;
        this.clsName = clsName;
        // Default success method when none is named; the receiver class must declare
        // successCallBack(String) under exactly that name.
        this.methodName = "successCallBack";
        this.isShowProcessBar = isShowProcessBar;
        if (this.isShowProcessBar) {
            jdryProgressBar = JdryProgressBar.show(context);
        }
    }

    public void setObj(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    @Override
    public void onSuccess(String result) {
        if (jdryProgressBar != null && jdryProgressBar.isShowing()) {
            jdryProgressBar.dismiss();
        }
        try {
            // getInteger returns an Integer that is unboxed to int here, so a reply without
            // "status" throws into the catch and no method is called. For example, {"status":10}
            // matches EXPIRE and starts re-login, while {"status":1} goes to the success method.
            int status = JSON.parseObject(result).getInteger("status");
            //被挤下线
            if (SystemConstant.BASE_ENUM.EXPIRE.value() == status) {
                // The cast requires context to be an Activity whenever the session has expired.
                AppManager.getAppManager().finishActivity((Activity) context);
                Intent intent = new Intent();
                intent.putExtra("loginBean", LoginBean.getInstance());
                intent.setClass(context, LoginActivity.class);
                context.startActivity(intent);
            } else {
                Class<?> cls = Class.forName(clsName);
                // getDeclaredMethod finds only methods declared on clsName itself, not inherited
                // ones, so the callback must be declared directly in that class.
                Method method = cls.getDeclaredMethod(methodName, String.class);

                if (fragment != null) {
                    method.invoke(fragment, result);
                } else {
                    method.invoke(context, result);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        if (jdryProgressBar != null && jdryProgressBar.isShowing()) {
            jdryProgressBar.dismiss();
        }
        try {
            Class<?> cls = Class.forName(clsName);
            // The three- and four-argument constructors leave faildMethod null, so this lookup
            // throws and the catch only prints it.
            Method method = cls.getDeclaredMethod(faildMethod, Throwable.class);

            if (fragment != null) {
                method.invoke(fragment, ex);
            } else if (application != null) {
                method.invoke(application, ex);
            } else {
                method.invoke(context, ex);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
