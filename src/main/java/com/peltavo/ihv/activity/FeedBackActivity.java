/*
 * Feedback screen: on submit an empty text shows a toast, otherwise a thank-you alert appears and
 * the field is cleared. The submit handler sends nothing over the network, and the title is set
 * once in onCreate.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.util.JdryMessageBox;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feed_back)
public class FeedBackActivity extends BaseActivity {

	/**
	 * Text entered by the user; it is cleared after each accepted submit.
	 */
	@ViewInject(R.id.et_feed_back)
	private EditText etFeedBack;

	@ViewInject(value = R.id.tv_sub_menu_title, parentId = R.layout.title_sub)
	private TextView tvSubTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
	}

	@Event(value = R.id.tv_go_back_image, parentId = R.id.title)
	private void goBackImageClick(View view) {
		closeActivity();
	}

	private void initTitle() {
		tvSubTitle.setText("反馈");
	}

	/**
	 * 提交意见反馈
	 */
	@Event(R.id.bt_feedSubmit)
	private void submitFeedBackBtnClick(View view) {
		String feedInfo = etFeedBack.getText().toString();
		if (feedInfo == null || feedInfo.equals("")) {
			JdryMessageBox.jdryToast(this, "内容不能为空");
		} else {
			JdryMessageBox.jdryAlert(FeedBackActivity.this, "感谢您的返回，我们会及时处理");
			// Clearing the field after the alert keeps a second tap from being accepted with the
			// same text.
			etFeedBack.setText("");
		}
	}

	private void submitFeedBackInfo() {
		// 获取editText中的内容
		String feedInfo = etFeedBack.getText().toString();
		if (feedInfo == null || feedInfo.equals("")) {
			JdryMessageBox.jdryToast(this, "内容不能为空");
		} else {
			JdryMessageBox.jdryAlert(FeedBackActivity.this, "感谢您的返回，我们会及时处理");
		}
	}
}
