/*
 * Runs the login screen: it clears any saved session on creation, optionally pre-fills credentials
 * passed in the launching Intent, and posts the entered phone and password to the server. The
 * request names loginSuccessCallBack and loginFailCallback as its handlers. On success the
 * LoginBean singleton is filled and serialized under the "loginJson" preference key. Then the
 * com.lz SDK is checked: if the phone stored in UserDb differs, the phone is registered and a SIP
 * account is fetched before MainActivity opens. A double back press within two seconds finishes
 * every activity.
 */
package com.peltavo.ihv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.application.ihvApp;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.http.jsonentity.UpgradeJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.AppUpdateUtils;
import com.peltavo.ihv.util.AppUtils;
import com.peltavo.ihv.util.AppVersion;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryPersistence;
import com.lz.bean.OpenidModel;
import com.lz.bean.RegisterModel;
import com.lz.bean.SipInfoModel;
import com.lz.call.LzIdoor;
import com.lz.db.UserDb;
import com.lz.http.HttpCallback;
import com.lz.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录页
 */

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.etUserName)
    private EditText etUserName; //用户名

    @ViewInject(R.id.etPwd)
    private EditText etPwd; //密码

    /**
     * Logout value read from the launching bundle's "logout" int; Bundle.getInt yields 0 when the
     * key is absent.
     */
    private int logoutFlag = 0;

    private LoginBean loginBean = null;

    /**
     * Phone captured when the request is sent; the success callback uses it for the JPush tag.
     */
    private String tmpPhone = null;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 until the first
     * press.
     */
    private long exitTime = 0;
    /**
     * Values read from the input fields at click time; login, initLoginBean and isLzRegister all
     * read these fields rather than the EditTexts.
     */
    private String phone;
    private String pwd;

    @Event(R.id.tvRegister)
    private void registerClick(View view) {
        openNewActivity(RegisterActivity.class);
    }

    @Event(R.id.tvForgetPwd)
    private void forgetPwdClick(View view) {
        openNewActivity(PwdReSetVerifyActivity.class);
    }



      @Event(R.id.btnTestLogin)
     private void loginOnclick(View v) {
        phone = etUserName.getText().toString();
        pwd = etPwd.getText().toString();
          // Checks run in order, so an empty phone is reported first and the password is checked
          // only when a phone is present.
          if ("".equals(phone)) {
              JdryMessageBox.jdryToast(this, "用户名不能为空" + phone);
              } else if ("".equals(pwd)) {
              JdryMessageBox.jdryToast(this, "密码不能为空" + pwd);
              } else {


                  login();
          }
      }

    /**
     * oncreat方法
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the stored "loginJson" entry and the in-memory singleton are wiped before initData
        // runs. Any earlier session is dropped even when the Intent carries credentials, and
        // initData then rebuilds a temporary record from them.
        clearSharedReference();
        LoginBean.getInstance().clearData(); //清空登录信息数据
        initData();
    }

    /**
     * 初始化
     */
    private void initData() {

        //升级
        upgradeVersion();

        // A LoginBean may arrive either as a direct serializable extra or inside the extras
        // bundle. Only the bundle branch also reads the logout flag. In both branches the fields
        // are filled and the temporary info is saved only when the phone and the password are both
        // non-null.
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null == bundle) {
                loginBean = (LoginBean) intent.getSerializableExtra("loginBean");
                if (null != loginBean) {
                    String phone = loginBean.getPhone();
                    String pwd = loginBean.getPwd();
                    if (null != phone && null != pwd) {
                        etUserName.setText(phone.toCharArray(), 0, phone.length());
                        etPwd.setText(pwd.toCharArray(), 0, pwd.length());

                        saveLoginTempInfo(loginBean);
                    }
                }
            } else {
                logoutFlag = bundle.getInt("logout");
                loginBean = (LoginBean) bundle.getSerializable("loginBean");
                if (null != loginBean) {
                    String phone = loginBean.getPhone();
                    String pwd = loginBean.getPwd();
                    if (null != phone && null != pwd) {
                        etUserName.setText(phone.toCharArray(), 0, phone.length());
                        etPwd.setText(pwd.toCharArray(), 0, pwd.length());
                        saveLoginTempInfo(loginBean);
                    }

                }
            }
        }
    }

    /**
     * 清空SharedPreference数据
     */
    private void clearSharedReference() {
        SharedPreferences userSettings = getSharedPreferences("loginJson", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSettings.edit();
        editor.remove("loginJson");
        editor.commit();
    }

    /**
     * 保存临时登录信息
     *
     * @param loginBean
     */
    private void saveLoginTempInfo(LoginBean loginBean) {
        // Only phone and password are copied into the singleton. The logout flag is set to 2 here,
        // versus 1 after a successful server login in initLoginBean. The result is written over
        // the same "loginJson" key.
        LoginBean.getInstance().setPhone(loginBean.getPhone());
        LoginBean.getInstance().setPwd(loginBean.getPwd());
        LoginBean.getInstance().setLogoutFlag(2);
        saveSerializeObject(LoginBean.getInstance());
    }



    // 登录
    public void login() {
        // The progress bar stays up until one of the two callbacks dismisses it.
        showProcessBar();

        BasePara bp = new BasePara();

        tmpPhone = phone;
        bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
        bp.methodName = "ownerLogin";

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", phone);
        map.put("password", pwd);
        bp.data = map;

        // The success and failure handlers are identified by these class and method name strings.
        // Renaming loginSuccessCallBack or loginFailCallback must be matched here.
        CommonRes commonRes = new CommonRes(this,
                "com.peltavo.ihv.activity.LoginActivity",
                "loginSuccessCallBack",
                "loginFailCallback",
                true);

        JDRYHttp.Post(this, bp, commonRes);

    }

    /**
     * 登录成功回调
     *
     * @param response
     */
    public void loginSuccessCallBack(String response) {
        ihvApp app = (ihvApp) getApplication();
        // The JPush tag is set before the response is parsed, so it is applied even when the
        // server reports a non-1 status.
        app.setJPushTag(tmpPhone);

        Gson json = new Gson();
        LoginJson loginResJson = null;
        try {
            // If parsing throws, loginResJson stays null. The block below is then skipped
            // entirely, and the bar dismissal and toast here are the only feedback.
            loginResJson = json.fromJson(response, LoginJson.class);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProcessBar();
            JdryMessageBox.jdryToast(this, "获取数据失败！");
        }

        // A parsed response always ends with the bar dismissed at the bottom, whether the status
        // was 1 or not. A status of 1 with no data only shows a toast.
        if (null != loginResJson) {
            int state = loginResJson.status;
            if (1 == state) { //登录成功状态
                LoginJson.Data data = loginResJson.data;
                if (null == data || "".equals(data)) {
                    JdryMessageBox.jdryToast(this, "没有用户信息");
                } else {
                    initLoginBean(loginResJson); //初始化单例对象
                    Bundle bundle = new Bundle();
                    // These extras travel to MainActivity on every path out of isLzRegister,
                    // lzRegister and getSipInfo.
                    bundle.putInt("loginBack", 1);
                    bundle.putBoolean("isLoginPage", true);
                    //登录乐众SDK
                    isLzRegister(bundle, phone);
                }
            } else { //登录异常
                JdryMessageBox.jdryToast(this, loginResJson.message);
            }
            dismissProcessBar();
        }
    }

    /**
     * 登录失败回调函数
     *
     * @param ex
     */
    public void loginFailCallback(Throwable ex) {

        dismissProcessBar();
        JdryMessageBox.jdryToast(this, "无法连接到服务器，请稍后再试！");
    }

    /**
     * 初始化loginbean单例
     * @param loginJson
     */
    private void initLoginBean(LoginJson loginJson) {
        // Profile fields come from data, the token from the top level of the response, and phone
        // and password from the fields captured at click time. Logout flag 1 marks a
        // server-confirmed login; the whole singleton is then serialized over the "loginJson" key.
        LoginJson.Data data = loginJson.data;
        LoginBean.getInstance().setOwnerHeadImg(data.ownerHeadImg);
        LoginBean.getInstance().setOwnerId(data.ownerId);
        LoginBean.getInstance().setOwnerName(data.ownerName);
        LoginBean.getInstance().setOwnerNickName(data.ownerNickName);
        LoginBean.getInstance().setToken(loginJson.token);
        LoginBean.getInstance().setPhone(phone);
        LoginBean.getInstance().setPwd(pwd);
        LoginBean.getInstance().setOwnerIdentity(data.ownerIdentity);
        LoginBean.getInstance().setLogoutFlag(1);
        LoginBean.getInstance().setRooms(loginJson.data.rooms);
        saveSerializeObject(LoginBean.getInstance());
    }

    /**
     * 保存序列化对象到sharedPreference
     *
     * @param loginBean
     */
    private void saveSerializeObject(LoginBean loginBean) {

        // A serialization or save failure is only printed. The in-memory singleton is still
        // filled, so the session lasts for this process without a persisted copy.
        try {
            String serialized = JdryPersistence.serialize(loginBean);
            JdryPersistence.saveObject(this, serialized, "loginJson", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级
     */
    public void upgradeVersion() {
        // Reads the upgrade data cached statically on the application class; when it is null no
        // update is attempted. Otherwise an AppVersion is built, with the apk named after the app
        // (an app name "Foo" gives "Foo.apk") and the signing SHA-1 attached. AppUpdateUtils.init
        // must run before upDate.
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
     * 判断乐众用户是否是同一个人
     *
     * @param bundle
     * @param phone
     */
    private void isLzRegister(final Bundle bundle, final String phone) {
        //是否是同一个人
        String userName = UserDb.getPhoneNumber(this);
        // A null or empty stored phone counts as a different user. A match goes straight to
        // MainActivity without registering again or fetching SIP info.
        if (null != userName && !"".equals(userName) && phone.equals(userName)) {
            //同一个人
            openNewActivity(MainActivity.class, bundle);
        } else {
            //不是同一个人
            lzRegister(bundle, phone);
        }
    }

    /**
     * 乐众注册
     *
     * @param bundle
     * @param phone
     */
    private void lzRegister(final Bundle bundle, final String phone) {
        RegisterModel registerModel = new RegisterModel(phone);
        // Asynchronous; the success path stores the phone and openid in UserDb before the SIP
        // request. The stored phone is therefore already saved if that later request fails, and
        // the next login with the same phone skips this step. Registration failure still opens
        // MainActivity, so login is not blocked by the SDK.
        HttpHelper.getApi().register(registerModel).enqueue(new HttpCallback<RegisterModel>() {
            @Override
            public void succeed(RegisterModel result) {
                UserDb.setPhoneNumber(LoginActivity.this, phone);
                UserDb.setOpenId(LoginActivity.this, result.getValue().getOpenid());
                getSipInfo(bundle, result.getValue().getOpenid());
            }

            @Override
            public void failure(int code, String error) {
                openNewActivity(MainActivity.class, bundle);
            }
        });
    }

    /**
     * 获取乐众sip信息
     *
     * @param bundle
     * @param openId
     */
    public void getSipInfo(final Bundle bundle, String openId) {
        // With an empty openId no request is sent and this method opens nothing.
        if (!TextUtils.isEmpty(openId)) {
            OpenidModel openidModel = new OpenidModel();
            openidModel.setOpenid(openId);
            HttpHelper.getApi().getSipInfo(openidModel).enqueue(new HttpCallback<SipInfoModel>() {
                @Override
                public void succeed(SipInfoModel result) {
                    String sip_info = result.getValue().getSip_info();
                    // The account is added and MainActivity opened only for a non-empty sip_info;
                    // an empty value leads to no navigation from this callback.
                    if (!TextUtils.isEmpty(sip_info)) {
                        LzIdoor.getMethod().addAccount(sip_info);
                        openNewActivity(MainActivity.class, bundle);
                    }
                }

                @Override
                public void failure(int code, String error) {
                    openNewActivity(MainActivity.class, bundle);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a first press at t=10000 shows the hint and stores 10000. A second press at
            // t=11500 differs by 1500 ≤ 2000 and finishes all activities, while one at t=12500
            // differs by 2500 and shows the hint again. Returning true consumes the back key
            // either way.
            if (System.currentTimeMillis() - exitTime > 2000) {
                toast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                appManager.finishAllActivity();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
