/*
 * Housekeeping entry screen: sets the title bar text and icon, and wires its buttons to other
 * screens. The back icon closes this screen, the right-hand work-order icon opens
 * HousekeepingListActivity, and the report button opens HousekeepingReportActivity.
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

@ContentView(R.layout.activity_housekeeping)
public class HouseKeepingActivity extends BaseActivity {
    /**
     * 顶部菜单
     */
    @ViewInject(parentId = R.layout.title_sub_right_pic, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;
    @ViewInject(parentId = R.layout.title_sub_right_pic, value = R.id.tv_right)
    private TextView tvRight;
    @ViewInject(parentId = R.layout.title_sub_right_pic, value = R.id.iv_right)
    private ImageView ivRight;

    @Event(parentId = R.layout.title_sub_right_pic,value = R.id.iv_left)
    private void goBackImageClick(View v) {
        closeActivity();
    }

    @Event(parentId = R.layout.title_sub_right_pic,value = R.id.iv_right)
    private void worksheetClick(View v) {
        openNewActivity(HousekeepingListActivity.class);
    }


    @Event(value = R.id.btn_housekeeping_report)
    private void reportRepairClick(View v){
        openNewActivity(HousekeepingReportActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    /**
     * Title texts and icon are set here in code rather than taken from the shared
     * title_sub_right_pic layout, so that layout can serve other screens.
     */
    private void initTitle() {
        tvSubTitle.setText("家政服务");
        tvRight.setText("工单");
        ivRight.setImageResource(R.mipmap.img_gongdan);
    }
}
