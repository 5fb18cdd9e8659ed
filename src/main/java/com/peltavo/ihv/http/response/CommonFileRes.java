/*
 * Routes the outcome of an OkHttp file call back to a caller by reflection. The constructors
 * record a class name and the names of the success and failure methods, and the five-argument one
 * can put up a JdryProgressBar at once. onResponse reads the body as a string and onFailure passes
 * the IOException. Both first dismiss the bar, then look up the named method on clsName and hand
 * it to invokeOnMain with the fragment given to setObj, or with the context when none was given.
 * setObj must be called before the reply arrives for the fragment to receive it.
 */
package com.peltavo.ihv.http.response;

import android.content.Context;

import com.peltavo.ihv.fragment.BaseFragment;
import com.peltavo.ihv.http.BaseFileResCallBack;
import com.peltavo.ihv.view.JdryProgressBar;

import java.io.IOException;
import java.lang.reflect.Method;

import okhttp3.Call;
import okhttp3.Response;

public class CommonFileRes extends BaseFileResCallBack {
    private String clsName;
    private String methodName;
    private Context context;

    private BaseFragment fragment = null;
    private String failMethod = null;
    public boolean isShowProcessBar = false;
    private JdryProgressBar jdryProgressBar = null;

    public CommonFileRes(Context context, String clsName) {
        super(context);
        this.context = context;
        this.clsName = clsName;
        // Default success method name when only a class is given; the target must declare a method
        // with exactly this name taking one String, because getDeclaredMethod matches name and
        // parameter types exactly.
        this.methodName = "sucessCallBack";
    }

    public CommonFileRes(Context context, String clsName, String methodName) {
        super(context);
        this.context = context;
        this.clsName = clsName;
        this.methodName = methodName;
    }

    public CommonFileRes(Context context, String clsName, String methodName, String failMethod, boolean isShowProcessBar) {
        super(context);
        this.context = context;
        this.clsName = clsName;
        this.methodName = methodName;
        this.failMethod = failMethod;
        this.isShowProcessBar = isShowProcessBar;
        // The bar appears as soon as the callback is built and stays up until onResponse or
        // onFailure dismisses it.
        if (this.isShowProcessBar) {
            jdryProgressBar = JdryProgressBar.show(context);
        }
    }

    public void setObj(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException ex) {
        if (jdryProgressBar != null && jdryProgressBar.isShowing()) {
            jdryProgressBar.dismiss();
        }
        try {
            Class<?> cls = Class.forName(clsName);
            // failMethod stays null unless the five-argument constructor was used; in that case
            // this lookup throws, the catch prints it and no failure method runs.
            Method method = cls.getDeclaredMethod(failMethod, IOException.class);

            if (fragment == null) {
                invokeOnMain(method, context, ex);
            } else {
                invokeOnMain(method, fragment, ex);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (jdryProgressBar != null && jdryProgressBar.isShowing()) {
            jdryProgressBar.dismiss();
        }
        try {
            // The whole body is read here as text; any exception from reading, lookup or
            // invocation lands in the catch below and is only printed.
            String result = response.body().string();
            Class<?> cls = Class.forName(clsName);
            Method method = cls.getDeclaredMethod(methodName, String.class);

            if (fragment == null) {
                invokeOnMain(method, context, result);
            } else {
                invokeOnMain(method, fragment, result);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
