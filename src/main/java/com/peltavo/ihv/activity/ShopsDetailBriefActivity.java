/*
 * Shows a shop's text summary, taken from the "summary" intent extra, under a fixed title and a
 * highlighted subtitle.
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

@ContentView(R.layout.activity_shops_detail_brief)
public class ShopsDetailBriefActivity extends BaseActivity {

    @ViewInject(R.id.tv_home_deco_detail_brief)
    private TextView tvHomeSummary;

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvTitle;

    @ViewInject(value = R.id.iv_arrow, parentId = R.layout.arrow_item)
    private ImageView ivArrow;

    @ViewInject(value = R.id.tv_left, parentId = R.layout.arrow_item)
    private TextView tvSubTitle;

    @Event(value = R.id.img_back, parentId = R.layout.title_sub_2)
    private void goBackClick(View view) {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initHeader();
        this.initData();
    }

    private void initHeader() {
        this.tvTitle.setText("商铺");
        this.tvSubTitle.setText("简介");
        // 0xFF209E85 is an ARGB colour with full alpha; the row's arrow is hidden so only the
        // label shows.
        this.tvSubTitle.setTextColor(0xFF209E85);
        this.ivArrow.setVisibility(View.GONE);
    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // Without extras the summary view keeps its layout text.
        if (bundle != null) {
            String summary = bundle.getString("summary");
            this.tvHomeSummary.setText(summary);
        }
    }
}
