/*
 * Shows the forgotten-password layout through the ContentView annotation and adds no behaviour
 * beyond BaseActivity.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;

import com.peltavo.ihv.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_forget_pwd)
public class ForgetPwdActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
