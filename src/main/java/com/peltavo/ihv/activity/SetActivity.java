/*
 * Shows the settings screen: it sets the title and displays the app version prefixed with "V", for
 * example "1.2" becomes "V1.2". Row taps open the feedback or about screen, and both back controls
 * close the screen.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.util.AppUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_set)
public class SetActivity extends BaseActivity {
    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;
    @ViewInject(R.id.tv_user_info_nick_name)
    private TextView tvUserInfoNickName;

    /*检测更新*/
    @Event(R.id.rl_setting_modify_phone)
    private void checkUpdateClick(View view) {
        // Only a fixed toast is shown here; no network request is made.
        toast("当前版本已经是最新版本");
    }

    @Event(parentId = R.layout.title_sub, value = R.id.btn_sub_menu_back)
    private void goBackImageClick(View view) {
        closeActivity();
    }

    /*反馈与建议*/
    @Event(R.id.rl_setting_feedback)
    private void userFeedBackClick(View view) {
        openNewActivity(FeedBackActivity.class);
    }

    /*关于我们*/
    @Event(R.id.rl_setting_about)
    private void appAboutClick(View view) {
        openNewActivity(AboutActivity.class);
    }

    /*回到我的页面*/
    @Event(R.id.btn_setting_back)
    private void goBackBtnClick(View view) {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    private void initTitle() {
        tvSubTitle.setText("设置");
        // The version name comes from AppUtils and is shown in the view this field names.
        tvUserInfoNickName.setText("V" + AppUtils.getVersionName(this));
    }
}
