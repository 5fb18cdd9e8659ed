/*
 * Shows a bottom action-sheet dialog that lists phone numbers for the user to pick. The
 * constructor only stores the raw number strings. Each showDialog call builds a new Dialog,
 * inflates layout_dialog, stretches it to screen width, and filters and formats the numbers into
 * PhoneNum items. Those items go to a DialogAdapter, which also receives the dialog. setBtn sets
 * the header text and wires the cancel button to dismiss the current dialog.
 */
package com.peltavo.ihv.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.PhoneNum;
import com.peltavo.ihv.util.PhoneNumberUtil;
import com.peltavo.ihv.view.adapter.DialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShowBottomPhone {
    private DialogAdapter dialogAdapter = null;
    private List<PhoneNum> phoneNumList = null;
    private Context context = null;
    private WindowManager windowManager = null;
    private Dialog setHeadDialog;
    private View mDialogView;
    private String[] phoneArr = null;
    private ListView listView = null;
    /**
     * [构造方法]<br/>
     * <p/>
     * 创建一个新的实例 ShowBottomPhone.java
     */
    public ShowBottomPhone(Context context, WindowManager windowManager, String[] phoneArr) {
        this.context = context;
        this.windowManager = windowManager;
        this.phoneArr = phoneArr;
    }


    /**
     * <br/>
     * [功能简介]<br/>
     * 弹出菜单对话框
     */
    public void showDialog() {
        // A new dialog is created on every call, and the field points at the latest one, which the
        // cancel listener dismisses.
        setHeadDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        setHeadDialog.show();
        mDialogView = View.inflate(context, R.layout.layout_dialog, null);
        setHeadDialog.getWindow().setContentView(mDialogView);
        setHeadDialog.setCanceledOnTouchOutside(true); // 设置窗口外点击可取消
        setHeadDialog.setCancelable(true); // 物理按钮点击， 这里设置是否可以取消(true)
        Window dialogWindow;
        dialogWindow = setHeadDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 以下这两句是为了保证按钮可以水平满屏
        WindowManager.LayoutParams lp = null;
        Display d;
        d = windowManager.getDefaultDisplay(); // 获取屏幕宽、高度
        lp = setHeadDialog.getWindow().getAttributes();
        lp.width = d.getWidth(); // 宽度为屏幕宽度
        setHeadDialog.getWindow().setAttributes(lp);
        listView = (ListView) mDialogView.findViewById(R.id.lv_dialog_items);
        TextView chooseBtn = (TextView) mDialogView.findViewById(R.id.btn_phone_num0);

        Button cancelBtn = (Button) mDialogView.findViewById(R.id.btn_phone_num1);
        dialogAdapter = new DialogAdapter(context, setHeadDialog);
        listView.setAdapter(dialogAdapter);
        phoneNumList = new ArrayList<PhoneNum>();
        // phoneArr must be non-null with no null elements, because its length and each entry's
        // contains are used directly.
        int length = phoneArr.length;
        for(int i=0;i<length;i++){
            PhoneNum phoneNum=new PhoneNum();
            String phone=phoneArr[i];
            // An entry with a hyphen is kept as written without further checks. Any other entry is
            // kept only if isMobileNO accepts it, and it is then stored in the form returned by
            // PhoneNumberUtil.format.
            if(phone.contains("-")){
                phoneNum.phoneNum=phone;
                phoneNumList.add(phoneNum);
            }else{
                if(PhoneNumberUtil.isMobileNO(phone)){
                    phoneNum.phoneNum=PhoneNumberUtil.format(phone);
                    phoneNumList.add(phoneNum);
                }
            }
        }
        // The list was just created, so only the size check can matter here. If no entry survives
        // the filter, for example input {"abc"}, the header gets the dialog_item_circle background
        // and the adapter is never refreshed.
        if(phoneNumList == null || phoneNumList.size() == 0){
            chooseBtn.setBackgroundResource(R.drawable.dialog_item_circle);
            setBtn(chooseBtn,cancelBtn);
        }else {
            setBtn(chooseBtn,cancelBtn);
            dialogAdapter.refreshAdapter(phoneNumList);
        }

    }

    /**
     * Both branches call this. It sets the header and cancel labels in opaque gray 0xff555555 and
     * makes cancel dismiss the dialog.
     */
    private void setBtn(TextView chooseBtn,  Button cancelBtn) {
        chooseBtn.setText("请选择电话");

        chooseBtn.setTextColor(0xff555555);

        cancelBtn.setText("取消");
        cancelBtn.setTextColor(0xff555555);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHeadDialog.dismiss();
            }
        });
    }

}
