/*
 * Hosts the main screen as four tabs: home, class, phone and user. They share one container; each
 * fragment is added once under a tag, then hidden or shown rather than replaced. Selecting a tab
 * recolours the parallel icon and text arrays and swaps the fragment. For a visitor, the second
 * tab is replaced by a prompt to bind a property. On creation it also checks for an app update
 * and, until the user agrees, prompts to enable auto-start. Each onStart requests the runtime
 * permissions through EasyPermissions, and JPush is told of every resume and pause.
 */
package com.peltavo.ihv.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.peltavo.ihv.R;
import com.peltavo.ihv.application.ihvApp;
import com.peltavo.ihv.fragment.ClassFragment;
import com.peltavo.ihv.fragment.HomeFragment;
import com.peltavo.ihv.fragment.PhoneFragment;
import com.peltavo.ihv.fragment.UserFragment;
import com.peltavo.ihv.http.jsonentity.UpgradeJson;
import com.peltavo.ihv.system.IdCheck;
import com.peltavo.ihv.util.AppUpdateUtils;
import com.peltavo.ihv.util.AppUtils;
import com.peltavo.ihv.util.AppVersion;
import com.peltavo.ihv.view.DialogPage;
import com.lz.DoorListActivity;
import com.lz.db.UserDb;
import com.lz.util.MobileInfoUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1; //请求二维码权限使用
    /**
     * The id, image and text arrays are parallel and indexed by tab position 0 to 3. All must keep
     * the same length and order as llIdNav, whose length sets nNavCount.
     */
    private int[] llIdNav = {R.id.ll_home, R.id.ll_class, R.id.ll_phone, R.id.ll_user}; //导航栏id

    private int[] ivIdNav = {R.id.iv_home, R.id.iv_class, R.id.iv_phone, R.id.iv_user};

    private int[] tvIdNav = {R.id.tv_home, R.id.tv_class,R.id.tv_phone, R.id.tv_user};

    private FragmentManager fragmentManager;

    /**
     * Created lazily on first selection, or recovered by tag in onCreate; null means not yet in
     * the fragment manager.
     */
    private HomeFragment homeFragment;      //首页
    private ClassFragment classFragment;    //主题帖
    private PhoneFragment phoneFragment;    //电话
    private UserFragment userFragment;    //用户页


    private int[] imgNormalNav = {R.mipmap.btn_home, R.mipmap.btn_bbs_n3x, R.mipmap.btn_phone_3x, R.mipmap.btn_user};
    private int[] imgClickNav = {R.mipmap.btn_home_c, R.mipmap.btn_bbs_c3x, R.mipmap.btn_phone_c3x, R.mipmap.btn_user_c};


    private LinearLayout[] llNav = null;
    private ImageView[] ivNav = null;
    private TextView[] tvNav = null;
    private int nNavCount = 0; //默认为0

    /**
     * ARGB colours with full alpha; the selected tab's text gets the darker value.
     */
    private final int CLICK_TEXT_COLOR = 0xFF353535;
    private final int UNCLICK_TEXT_COLOR = 0xFF878787;


    private long exitTime = 0;

    @Event(R.id.tv_test)
    private void openDoor(View view) {
        openNewActivity(DoorListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must be set before initNav, because initNav ends with navClick(0), which
        // begins a transaction on it.
        fragmentManager = getSupportFragmentManager();
        //界面重建时取回系统已恢复的fragment，不再重复添加
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
        // After the activity is recreated, the system has already restored these fragments.
        // Without these lookups the fields would stay null: hideFragments would leave the restored
        // fragments visible, and changeFragment would add second copies under the same tags.
        classFragment = (ClassFragment) fragmentManager.findFragmentByTag("class");
        phoneFragment = (PhoneFragment) fragmentManager.findFragmentByTag("phone");
        userFragment = (UserFragment) fragmentManager.findFragmentByTag("user");
        initNav();

        //升级
        upgradeVersion();

        //跳转弹框
        jumpStartInterface();
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);

        super.onResume();
    }

    @Override
    public void onPause() {
        JPushInterface.onPause(this);

        super.onPause();
    }

    /**
     * 检测更新
     */
    public void upgradeVersion() {
        //检测升级
        UpgradeJson.DataBean upgradeJson = ihvApp.upgradeJson;
        if (upgradeJson != null) {
            String url = upgradeJson.getDownloadpath();
            AppVersion appVersion = new AppVersion();
            appVersion.setContent("1、修复了已知bug;2、优化了用户体验;");
            appVersion.setUrl(url);
            String appName = AppUtils.getAppName(this);
            appVersion.setApkName(appName + ".apk");
            appVersion.setVerCode(upgradeJson.getVersion());
            String sha1 = AppUtils.getSHa1(this);
            sha1 = sha1 == null ? null : sha1; // sha1可为null，或者""
            appVersion.setSha1(sha1);
            AppUpdateUtils.init(this, appVersion, false, true);
            AppUpdateUtils.upDate(); // 下载新版apk
        }
    }

    /**
     * 未设置过自启动时弹出提示
     */
    private void jumpStartInterface() {
        // The prompt appears whenever the stored flag is false, which includes the case where the
        // user tapped cancel earlier. It is shown again on each creation of this activity until OK
        // is tapped.
        boolean isAutoLauncher = UserDb.getAutoLauncherSet(this);
        if (!isAutoLauncher) {
            setAutoLauncher();

        }
    }

    /**
     * android自启动
     */
    private void setAutoLauncher() {
        WindowManager windowManager = getWindowManager();
        final DialogPage dialogPage = new DialogPage(this, windowManager, R.layout.dialog_common);
        //显示dialogPage，并设置居中显示
        dialogPage.showDialog(Gravity.CENTER);
        View view = dialogPage.mDialogView;

        TextView tvDialogTip = (TextView) view.findViewById(R.id.tv_dialog_tip);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancle);

        tvDialogTip.setText("APP需要您手动打开自启动权限，请您设置下，谢谢！");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPage.dismiss();
                // Stays false, so the auto-start prompt appears again on the next onCreate.
                UserDb.setAutoLauncherSet(MainActivity.this, false);
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转自启动页面
                MobileInfoUtils.jumpStartInterface(MainActivity.this);
                // Recorded as true, so the prompt is not shown again once the user has been sent
                // to the auto-start settings.
                UserDb.setAutoLauncherSet(MainActivity.this, true);
                dialogPage.dismiss();
            }
        });
    }

    /**
     * 初始化导航
     */
    private void initNav() {
        nNavCount = llIdNav.length;

        llNav = new LinearLayout[nNavCount];
        ivNav = new ImageView[nNavCount];
        tvNav = new TextView[nNavCount];


        for (int i = 0; i < nNavCount; i++) {
            ivNav[i] = (ImageView) findViewById(ivIdNav[i]);
            tvNav[i] = (TextView) findViewById(tvIdNav[i]);

            llNav[i] = (LinearLayout) findViewById(llIdNav[i]);
            // The tag carries the tab position so one listener shape serves every tab; onClick
            // turns it back into an int through its string form, e.g. tag 1 becomes "1" and then
            // 1.
            llNav[i].setTag(i);
            llNav[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int index = Integer.parseInt(view.getTag() + "");

                    //游客点击第二个导航栏，提示绑定房产
                    if (1 == index) {
                        boolean isVisitor = IdCheck.isVisitor();
                        if (isVisitor) {
                            showCancelDialog(0);
                        } else {
                            navClick(index);
                        }
                    } else {
                        navClick(index);
                    }
                }
            });
        }
        //点击第一个导航栏
        navClick(0);
    }

    /**
     * 导航栏点击事件
     *
     * @param index
     */
    private void navClick(int index) {
        // Every tab is repainted each time, so exactly one tab is highlighted no matter which was
        // selected before.
        for (int i = 0; i < nNavCount; i++) {
            if (index == i) {
                tvNav[i].setTextColor(CLICK_TEXT_COLOR);
                ivNav[i].setImageResource(imgClickNav[i]);
            } else {
                tvNav[i].setTextColor(UNCLICK_TEXT_COLOR);
                ivNav[i].setImageResource(imgNormalNav[i]);
            }
        }
        //页面切换
        changeFragment(index);
    }

    /**
     * 显示dialog
     */
    private void showCancelDialog(int flag) {
        WindowManager windowManager = getWindowManager();
        final DialogPage dialogPage = new DialogPage(this, windowManager, R.layout.dialog_common);
        //显示dialogPage，并设置居中显示
        dialogPage.showDialog(Gravity.CENTER);
        View view = dialogPage.mDialogView;

        TextView tvDialogTip = (TextView) view.findViewById(R.id.tv_dialog_tip);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tvLine = (TextView)view.findViewById(R.id.tv_dialog_line);

        //flag等于0，没有绑定房屋对话框内容更改
        if (flag == 1) {
            tvDialogTip.setText("您没有设置默认房产，请设置默认房产方能正常使用相关功能");
            tvCancel.setVisibility(View.GONE);
            tvLine.setVisibility(View.GONE);
        } else {
            tvDialogTip.setText("您没有绑定房产，是否去绑定？");
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPage.dismiss();
                }
            });
        }

        // In both variants OK opens BindDefaultHouseActivity and then closes the dialog.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewActivity(BindDefaultHouseActivity.class);
                dialogPage.dismiss();
            }
        });
    }

    /**
     * fragment替换
     *
     * @param index
     */
    private void changeFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every existing fragment is hidden first, so only the one shown or added below remains
        // visible once the transaction commits.
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    // The tag must match the one looked up in onCreate so the fragment can be
                    // found after recreation.
                    transaction.add(R.id.ll_fragment_container, homeFragment, "home");
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                // Checked again here as well as in the click listener. Returning before commit
                // discards the queued hides, so the currently visible fragment stays on screen.
                boolean isVisitor = IdCheck.isVisitor();
                if (!isVisitor) {
                    if (classFragment == null) {
                        classFragment = new ClassFragment();
                        transaction.add(R.id.ll_fragment_container, classFragment, "class");
                    } else {
                        transaction.show(classFragment);
                    }
                } else {
                    //游客不提交切换
                    return;
                }
                break;
            case 2:
                if (phoneFragment == null) {
                    phoneFragment = new PhoneFragment();
                    transaction.add(R.id.ll_fragment_container, phoneFragment, "phone");
                } else {
                    transaction.show(phoneFragment);
                }
                break;
            case 3:
                if (userFragment == null) {
                    userFragment = new UserFragment();
                    transaction.add(R.id.ll_fragment_container, userFragment, "user");
                } else {
                    transaction.show(userFragment);
                }
                break;
        }
        // An index outside 0 to 3 reaches this commit with only hides queued, leaving the
        // container blank; navClick is only given 0 to 3 here.
        transaction.commit();
    }

    /**
     * 隐藏fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Each check guards a fragment that has not been created yet; hide needs an existing
        // instance.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (classFragment != null) {
            transaction.hide(classFragment);
        }
        if (phoneFragment != null) {
            transaction.hide(phoneFragment);
        }
        if (userFragment != null) {
            transaction.hide(userFragment);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Same two-second rule as on the login screen: a second back press within 2000 ms of
            // the hint finishes every activity, otherwise the hint is shown again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                toast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                appManager.finishAllActivity();
            }
            return true;
        }

        //还有其他的事件
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so permissions denied earlier are requested again each time the
        // activity becomes visible.
        requestCodeQRCodePermissions();
    }

    /**
     * 权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result lets EasyPermissions call the granted and denied callbacks below
        // and re-run the @AfterPermissionGranted method once everything is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Granted and denied results need no handling here; a later onStart simply asks again for
     * anything still missing.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * 请求所需权限
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.BROADCAST_STICKY,Manifest.permission.RECORD_AUDIO,Manifest.permission.MODIFY_AUDIO_SETTINGS,Manifest.permission.CALL_PHONE,Manifest.permission.SYSTEM_ALERT_WINDOW};
        // A request is made only when at least one permission in the list is missing; the string
        // is the rationale text shown if the user needs an explanation first.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "打开相机的权限", REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }
    }
}
