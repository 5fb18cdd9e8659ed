/*
 * Reads the title and url extras in onCreate, after BaseActivity has injected the views. It shows
 * the title and loads the page with JavaScript and DOM storage turned on. The back arrow's click
 * handler closes the screen.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.peltavo.ihv.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 全景详情：以标题栏显示"title"，在WebView中打开"url"的页面
 */
@ContentView(R.layout.activity_panoramic_detail)
public class PanoramicDetailActivity extends BaseActivity {
    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;

    @ViewInject(R.id.wv_panoramic_detail)
    private WebView webView;

    @Event(value = R.id.iv_go_back_sub, parentId = R.id.ll_sub_header)
    private void goBackImageClick(View view) {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras returns null when the starter passed no extras, so both keys must be supplied.
        // A missing key gives a null title or url.
        Bundle bundle = getIntent().getExtras();
        tvSubTitle.setText(bundle.getString("title"));
        WebSettings settings = webView.getSettings();
        // 全景页面需要JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内的链接在本WebView中打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(bundle.getString("url"));
    }
}
