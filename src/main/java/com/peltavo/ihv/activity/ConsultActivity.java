/*
 * Serves as a menu screen with a title bar: the back icon closes it, the right icon opens
 * ConsultListActivity, and the report row opens ConsultReportActivity. onCreate only fills in the
 * title texts and the right icon.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavo.ihv.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_consult)
public class ConsultActivity extends BaseActivity{

    @ViewInject(parentId = R.layout.title_sub_right_pic, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;

    @ViewInject(parentId = R.layout.title_sub_right_pic, value = R.id.tv_right)
    private TextView tvRight;

    @ViewInject(parentId = R.layout.title_sub_right_pic, value = R.id.iv_right)
    private ImageView ivRight;

    @Event(value = R.id.iv_sub_title_go_back, parentId = R.layout.title_sub_right_pic)
    private void goBackImageClick(View v) {
        closeActivity();
    }

    @Event(value = R.id.iv_right, parentId = R.layout.title_sub_right_pic)
    private void worksheetClick(View v) {
        openNewActivity(ConsultListActivity.class);
    }

    @Event(R.id.rl_consult_report_repair)
    private void reportRepairClick(View v) {
        openNewActivity(ConsultReportActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    /**
     * 初始化title中的内容
     * */
    private void initTitle() {
        // Sets the screen title, the right-hand label and its icon, all of which sit in the shared
        // title bar layout.
        tvSubTitle.setText("投诉建议");
        tvRight.setText("工单");
        ivRight.setImageResource(R.mipmap.img_gongdan);
    }

}
