/*
 * Application subclass whose onCreate runs one fixed start-up sequence in init. That sequence sets
 * up the HTTP helper and xUtils, JPush, and the app-manager and database singletons, then reloads
 * the saved login and fee-button state into their singletons. It then configures BeeCloud and
 * Universal Image Loader, requests upgrade data, starts CallService and fetches SIP account info,
 * and finally starts GrayService and sends a wake broadcast. Static fields hold process-wide state
 * that other classes read through this class: the image options, the latest upgrade data and a
 * Bluetooth socket. Two lookups report back by callback: the upgrade request through two public
 * methods named by string, and the SIP lookup through an anonymous HttpCallback.
 */
package com.peltavo.ihv.application;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import cn.beecloud.BeeCloud;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.beans.PayMgtFeeBtnBean;
import com.peltavo.ihv.db.DatabaseOpenHelper;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.UpgradeJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.system.SystemConstant;
import com.peltavo.ihv.util.AppManager;
import com.peltavo.ihv.util.ImageLoaderUtil;
import com.peltavo.ihv.util.JdryPersistence;
import com.peltavo.ihv.util.ToastUtils;
import com.lz.CallService;
import com.lz.bean.OpenidModel;
import com.lz.bean.SipInfoModel;
import com.lz.call.LzIdoor;
import com.lz.db.UserDb;
import com.lz.http.HttpCallback;
import com.lz.http.HttpHelper;
import com.lz.service.GrayService;
import com.lz.util.BltManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.x;

public class ihvApp extends Application {
    /**
     * Log tag holding the full class name; it is an instance field, and mTagsCallback reads it
     * when logging tag results.
     */
    private String TAG = ihvApp.class.getName();

    private static final String BLACK_WAKE_ACTION = "com.wake.gray";

    public static BluetoothSocket bluetoothSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }


    private void init() {
        // Order matters here: JDRYHttp is built with the application context before getHttpUpgrade
        // posts through JDRYHttp.Post further down, and xUtils expects x.Ext.init before any other
        // xUtils use.
        new JDRYHttp(getApplicationContext());
        x.Ext.init(this);

        initJPush();
        initAppManager();
        initDB();

        //把数据库里的loginjson加载到LoginBean中去，以便在首页中显示房间信息在菜单里
        initLoginBean();
        //把数据库里的PayMgtFeeBtnJson加载到PayMgtFeeBtnBean中去，以便在账单里初始化缴费开关按钮
        initPayMgtFeeBtnBean();

        //beecloud支付平台的初始化
        initBeeCloud();

        //初始化imgloader的配置，但未赋值Displayimage
        initImageLoader();

        //初始化imgloader中的参数：displayimage
        initImageLoaderOptions();
        ImageLoaderUtil.initImageLoaderConfig(getApplicationContext());

        getHttpUpgrade();

        BltManager.getInstance().initBltManager(getApplicationContext());

        // Starts CallService if it is not already running, then asks the server for SIP account
        // info.
        initService();

        grayServiceProtect();
        blackServiceProtect();
    }

    /**
     * 初始化Imageloader框架
     */
    private void initImageLoader() {
        // Three loader threads; the weak-reference memory cache lets the garbage collector drop
        // cached bitmaps under memory pressure.
        final int threadPoolSize = 3;
        // 获得缓存图片的地址
        File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
        // 创建配置ImageLoader(所有的选项都是可选的,只使用那些你真的想定制)，这个可以设定在APPLACATION里面，设置为全局的配置参数
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                // 线程池内加载的数量
                .threadPoolSize(threadPoolSize)
                // 本地文件缓存SD卡，大小无限制
                .diskCache(new UnlimitedDiskCache(cacheDir))
                // 有内存的缓存策略
                .memoryCache(new WeakMemoryCache())
                        // 创建配置对象
                .build();
        // ImageLoader is a process-wide singleton, so this configuration serves every later
        // ImageLoader.getInstance() caller.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 初始化Imageloader框架的定制配置选项
     */
    private static DisplayImageOptions imgLoaderOptions = null;
    /**
     * Static builder shared by the process; it is replaced on each initImageLoaderOptions call.
     */
    private static DisplayImageOptions.Builder builder = null;

    private void initImageLoaderOptions() {
        // A new builder is made on every call, but options are built only while imgLoaderOptions
        // is still null, so the first call fixes them for the process. Those options show the
        // default picture while loading and on failure, cache in memory and on disk, decode to
        // RGB_565 (2 bytes per pixel instead of 4) and scale EXACTLY.
        builder = new DisplayImageOptions.Builder();
        if (imgLoaderOptions == null) {
            imgLoaderOptions = builder
                    .showImageOnLoading(R.mipmap.img_defaultpic)
                    .showImageOnFail(R.mipmap.img_defaultpic)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }
    }

    /**
     * Returns null until initImageLoaderOptions has run during onCreate.
     */
    public static DisplayImageOptions getOptions() {
        return imgLoaderOptions;
    }

    private void initBeeCloud() {
        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");
    }

    private void initAppManager() {
        // The returned instance is discarded; only the call itself matters here.
        AppManager.getAppManager();
    }

    private void initDB() {
        DatabaseOpenHelper.getInstance();
    }

    private void initLoginBean() {
        try {
            // Reads the stored loginJson string; null or empty means nothing is loaded, and any
            // exception is printed while start-up continues with an unfilled LoginBean.
            String loginBeanStr = JdryPersistence.getObject(getApplicationContext(),
                    "loginJson", Context.MODE_PRIVATE);
            if (loginBeanStr != null && !"".equals(loginBeanStr)) {
                LoginBean.getInstance().loadData(loginBeanStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPayMgtFeeBtnBean() {
        try {
            // Same pattern for the bill fee buttons: an empty or missing stored value leaves
            // PayMgtFeeBtnBean at its defaults, and exceptions are only printed.
            String payMgtFeeBtnBeanStr = JdryPersistence.getObject(getApplicationContext(), SystemConstant.PAY_MGT_KEY, SystemConstant.PAY_MGT_KEY_VALUE);
            if (payMgtFeeBtnBeanStr != null && !"".equals(payMgtFeeBtnBeanStr)) {
                PayMgtFeeBtnBean.getInstance().loadData(payMgtFeeBtnBeanStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initJPush() {
        JPushInterface.init(this);
    }

    /**
     * Tags this device in JPush with a one-element set holding the given phone number; the outcome
     * arrives in mTagsCallback.
     */
    public void setJPushTag(String phoneNumber) {
        Set<String> tagSet = new LinkedHashSet<>();
        tagSet.add(phoneNumber);
        JPushInterface.setTags(this, tagSet, mTagsCallback);
    }

    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        // Code 0 logs success at info level; any other code is logged as an error with its number,
        // e.g. code 5 logs "Failed with errorCode = 5".
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;


                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }

    };

    private void getHttpUpgrade() {
        // The request carries clsName and methodName strings, and its data map holds appType
        // android_yzend.
        com.peltavo.ihv.http.httppara.BasePara bp = new com.peltavo.ihv.http.httppara.BasePara();
        bp.clsName = "com.peltavo.pms.appversion.UpdateAppVersion";
        bp.methodName = "getWyAppVersion";

        Map map = new HashMap();
        map.put("appType", "android_yzend");

        bp.data = map;

        // The two method-name strings refer to the public methods
        // getUpgradeSuccessCallBack(String) and getUpgradefailCallBack(Throwable) below, together
        // with this class's name, so renaming those methods means changing these strings too.
        CommonRes commonRes = new CommonRes(this, ihvApp.class.getName(),
                "getUpgradeSuccessCallBack", "getUpgradefailCallBack", false);

        JDRYHttp.Post(this, bp, commonRes);
    }

    /**
     * Static so other classes can read the latest upgrade data; it stays null until a response
     * with status 1 is parsed.
     */
    public static UpgradeJson.DataBean upgradeJson = null;

    public void getUpgradeSuccessCallBack(String result) {

        UpgradeJson myData = JSON.parseObject(result, UpgradeJson.class);
        // Only status 1 stores the data; any other status leaves the earlier value in place.
        if (1 == myData.getStatus()) {
            upgradeJson = myData.getData();
        }
    }

    /**
     * Failures do nothing, so upgradeJson keeps whatever value it had.
     */
    public void getUpgradefailCallBack(Throwable ex) {

    }

    /**
     * Intent for CallService, created on first need and then reused.
     */
    private Intent callServic=null;
    private void initService(){
        // Starts CallService only when isWorked finds it absent; getSipInfo runs either way.
        if (!isWorked()){
            if (callServic ==null){
                callServic =new Intent(this, CallService.class);
            }
            startService(callServic);
        }
        getSipInfo();
    }

    private void getSipInfo(){
        // Without a stored openid, no request is sent.
        String openid = UserDb.getOpenId(getApplicationContext());
        if( !TextUtils.isEmpty(openid)) {
            OpenidModel model = new OpenidModel();
            model.setOpenid(openid);

            HttpHelper.getApi().getSipInfo(model).enqueue(new HttpCallback<SipInfoModel>() {
                @Override
                public void succeed(SipInfoModel result) {
                    // The SIP info is registered with LzIdoor only when it is non-empty.
                    String sip_info = result.getValue().getSip_info();
                    if( !TextUtils.isEmpty(sip_info)){
                        LzIdoor.getMethod().addAccount(sip_info);
                    }
                }

                @Override
                public void failure(int code, String error) {
                    // Shows code and message joined with no separator, e.g. 404 and "Not Found"
                    // give "404Not Found".
                    ToastUtils.toast(ihvApp.this,code+error);
                }
            });

        }

    }

    public boolean isWorked() {
        ActivityManager myManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Checks at most 100 running services and compares each class name with
        // com.lz.CallService, returning true on the first match.
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(100);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName()
                    .equals("com.lz.CallService")) {
                return true;
            }
        }
        return false;
    }


    private void grayServiceProtect(){
        // Starts GrayService on every application start, with no check for whether it already
        // runs.
        Intent grayIntent = new Intent(getApplicationContext(), GrayService.class);
        startService(grayIntent);
    }

    private void blackServiceProtect() {
        // Implicit broadcast with action com.wake.gray and no target component, delivered to
        // whatever receivers are registered for that action.
        Intent blackIntent = new Intent();
        blackIntent.setAction(BLACK_WAKE_ACTION);
        sendBroadcast(blackIntent);
    }

}
