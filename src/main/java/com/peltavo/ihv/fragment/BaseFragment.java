/*
 * Base class for the app's fragments. The fragment's view comes from xUtils annotation injection,
 * and shared helpers show a toast or start another activity, optionally with a Bundle of extras.
 */
package com.peltavo.ihv.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltavo.ihv.util.ToastUtils;

import org.xutils.x;

/**
 * 所有Fragment的基类：xutils注解注入、提示、页面跳转
 */
public class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout declared on the subclass and binds its annotated views, so
        // subclasses need not inflate here themselves.
        return x.view().inject(this, inflater, container);
    }

    public void toast(String msg) {
        // getContext() is null while the fragment is detached, so call this only while attached.
        ToastUtils.toast(getContext(), msg);
    }

    public void openOtherActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public void openOtherActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // Copies the bundle's entries into the intent, so the started activity reads them from its
        // intent extras.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
