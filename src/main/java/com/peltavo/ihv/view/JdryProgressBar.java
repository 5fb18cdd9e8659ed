/*
 * A title-less, transparent-backed dialog holding only a spinning ProgressBar; show creates and
 * displays one, and the caller keeps the result to dismiss it later.
 */
package com.peltavo.ihv.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 数据请求时的loading框
 */
public class JdryProgressBar extends Dialog {

    public JdryProgressBar(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or the dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key can still cancel it; only touches outside are ignored.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 创建并显示loading框
     */
    public static JdryProgressBar show(Context context) {
        JdryProgressBar bar = new JdryProgressBar(context);
        bar.show();
        return bar;
    }
}
