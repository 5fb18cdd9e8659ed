/*
 * Inflates a layout once at construction and shows it in a Dialog styled Dialog_Fullscreen, sized
 * to the full width and height of the default display. Callers construct it, call showDialog with
 * a Gravity value, and call dismiss when done. The public mDialogView lets callers find child
 * views of the inflated layout.
 */
package com.peltavo.ihv.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.peltavo.ihv.R;

/**
 * @name DialogPage.java
 */

public class DialogPage {
    public Context context = null;
    public WindowManager windowManager = null;
    public View mDialogView;
    public Dialog setHeadDialog;
    /**
     * [构造方法]<br/>
     * <p/>
     * 创建一个新的实例 DialogPage.java
     */
    public DialogPage(Context context, WindowManager windowManager, int layout) {
        this.context = context;
        this.windowManager = windowManager;
        // The view is inflated once, so repeated showDialog calls reuse the same view and keep its
        // state.
        mDialogView = View.inflate(context, layout, null);
        setHeadDialog = new Dialog(context, R.style.Dialog_Fullscreen);
    }


    /**
     * <br/>
     * [功能简介]<br/>
     * 显示全屏对话框
     */
    public void showDialog(int gravity) {
        setHeadDialog.show();
        setHeadDialog.getWindow().setContentView(mDialogView);
        setHeadDialog.setCanceledOnTouchOutside(false); // 设置窗口外点击无效
        // The Back key closes the dialog, but touches outside it do not.
        setHeadDialog.setCancelable(true); // 物理按钮点击， 这里设置是否可以取消(true)
        Window dialogWindow;
        dialogWindow = setHeadDialog.getWindow();
        dialogWindow.setGravity(gravity);
        // 以下是为了保证对话框满屏
        WindowManager.LayoutParams lp = null;
        Display d;
        d = windowManager.getDefaultDisplay(); // 获取屏幕宽、高度
        lp = setHeadDialog.getWindow().getAttributes();
        // Width and height come from the default display in pixels, so a 1080 by 1920 screen gives
        // a 1080 by 1920 dialog window.
        lp.width = d.getWidth(); // 宽度为屏幕宽度
        lp.height = d.getHeight();
        setHeadDialog.getWindow().setAttributes(lp);
    }

    public void dismiss(){
        setHeadDialog.dismiss();
    }

}
