/*
 * Shows the screen after registration. One button clears the open activities and goes to
 * MainActivity, and the other opens BindHouseActivity.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.view.View;

import com.peltavo.ihv.R;
import com.peltavo.ihv.util.AppManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_register_success)
public class RegisterSuccessActivity extends BaseActivity{

	@Event(R.id.tv_go_index)
	private void goIndexClick(View v){
		// finishAllActivity runs before MainActivity is opened, so the main screen starts after
		// the earlier screens are closed.
		AppManager.getAppManager().finishAllActivity();
		openNewActivity(MainActivity.class);
	}

	//业主信息认证
	@Event(R.id.tv_go_bind_assert)
	private void goBindAssertClick(View v){
		openNewActivity(BindHouseActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
