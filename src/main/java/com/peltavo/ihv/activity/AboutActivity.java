/*
 * Shows the about screen. onCreate sets the sub-header title and fills the version line from the
 * name AppUtils reports for this context. The back icon in the sub-header closes the page.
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

/**
 * 项目名称：IHV
 * 类描述：关于方面的类
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {
    @ViewInject(parentId = R.layout.title_sub,value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;
    @ViewInject(R.id.tv_update_version)
    private TextView tvUpdateVersion;
    /**
     * Bound by annotation to the back icon inside the sub-header; nothing calls it directly.
     */
    @Event(value = R.id.iv_go_back_sub,parentId = R.id.ll_sub_header)
    private void goBackImageClick(View view){
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    /**
     * 初始化title
     */
    private void initTitle(){
        tvSubTitle.setText("关于");
        String versionName = AppUtils.getVersionName(this);
        // The label is "版本V" followed by the name, for example "版本V1.2" for a name of 1.2.
        tvUpdateVersion.setText("版本V"+versionName);
    }


}
