/*
 * Lists the door devices of the user's community and opens them on request. onCreate sets up the
 * adapter and then loads devices. With no network it shows the list cached in UserDb for the saved
 * community id. With a network it fetches the user's communities and keeps the saved one if the
 * server still returns it, otherwise it saves and uses the first. It then fetches that community's
 * devices, shows them and caches them. openDoorByState opens a door over HTTP when online, or over
 * Bluetooth through LzIdoor when offline; Bluetooth results reach the UI through a Handler.
 * registerFace submits the openid and a device serial and shows a tip dialog that hides itself.
 */
package com.lz;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.activity.BaseActivity;
import com.peltavo.ihv.view.DialogPage;
import com.peltavo.ihv.view.adapter.DoorListAdapter;
import com.lz.bean.CommunityInfo;
import com.lz.bean.EquipmentInfo;
import com.lz.bean.NetOpenDoorModel;
import com.lz.bean.OpenidModel;
import com.lz.bean.StringResult;
import com.lz.call.BleCallback;
import com.lz.call.LzIdoor;
import com.lz.db.UserDb;
import com.lz.http.Config;
import com.lz.http.HttpCallback;
import com.lz.http.HttpHelper;
import com.lz.util.BltManager;
import com.lz.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@ContentView(R.layout.activity_door)
public class DoorListActivity extends BaseActivity {


    /**
     * xUtils injects this view from the included title_sub layout, as parentId names.
     */
    @ViewInject(parentId = R.layout.title_sub, value =R.id.tv_sub_menu_title)
    private TextView tvSubTitle;

    @ViewInject( R.id.lv_door)
    private ListView listView;
    private DoorListAdapter adapter;
    /**
     * Starts empty so the adapter has a list before loading ends; showEqus and the offline load
     * replace the reference rather than adding to it.
     */
    private List<EquipmentInfo.Equipment> doorsList = new ArrayList<>();

    /**
     * Makes the Bluetooth-enabled offline path call initBle only once per activity instance; the
     * dialog's OK button calls initBle without setting this.
     */
    private boolean isFirstInitBle = false;

    @Event(parentId = R.layout.title_sub, value = R.id.iv_back)
    private void goBackImageClick(View view) {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before initCommunities runs, because the offline branch calls
        // adapter.update synchronously.
        initTitle();
        initListView();
        initCommunities();
    }

    /**
     * 初始化标题
     */
    private void initTitle(){
        tvSubTitle.setText("门禁开门");
    }

    /**
     * 初始化适配器
     */
    private void initListView(){
        adapter = new DoorListAdapter(this);
        listView.setAdapter(adapter);
         adapter.update(doorsList);
    }

    /**
     * 初始化门禁设备
     */
    private void initCommunities() {

        if(!NetworkUtil.isNetworkConnected(this)){ //无网络加载数据库
            List<EquipmentInfo.Equipment> equipmentList = UserDb.getEquipmentInfoList(this,UserDb.getComId(this));
            // A null or empty cache only shows a toast, and the list stays empty.
            if (equipmentList ==null ||equipmentList.size()==0){ //数据库为空
                contactAdminTip();
            }else{
                doorsList= equipmentList;
                adapter.update(doorsList);
            }
        }else{  //有网络
            getMyCommunites();
        }
    }

    /**
     * 提示联系物业获取设备
     */
    private void contactAdminTip(){
        toast("获取设备失败，请联系物业");
    }

    /**
     * 获取用户所在社区
     */
    private void getMyCommunites(){
        // The phone number is only checked for emptiness; it is not sent with the request.
        final String phone =UserDb.getPhoneNumber(this);
        if(TextUtils.isEmpty(phone)){ //手机号码为空
            toast("获取设备失败");
            return;
        }

        final String openId =UserDb.getOpenId(this);

        if(TextUtils.isEmpty(openId)){
            toast("获取设备失败");
            return;
        }

        // The progress bar is dismissed on failure, in the no-community branch, or later by the
        // getCmEquipments callbacks.
        showProcessBar();
        String openid = UserDb.getOpenId(DoorListActivity.this);
        OpenidModel openidModel = new OpenidModel();
        openidModel.setOpenid(openid);
        HttpHelper.getApi().myCommunites(openidModel).enqueue(new HttpCallback<CommunityInfo>() {
            @Override
            public void succeed(CommunityInfo data) {
                List<CommunityInfo> communityInfos = data.getValue();

                if (communityInfos!=null && communityInfos.size()>0) {
                    long com_id = UserDb.getComId(DoorListActivity.this);
                    // A positive id counts as an earlier choice. Example: saved id 12 and the
                    // server returns 5 and 12, so 12 is loaded. If the server returns 5 and 7,
                    // then 5 is saved and loaded.
                    if (com_id > 0) {

                        boolean isExist = false;
                        for (CommunityInfo communityInfo : communityInfos) {
                            if (communityInfo.getId() == com_id) {
                                isExist = true;
                                break;
                            }
                        }

                        if (isExist) {
                            getCmEquipments(com_id);
                        } else { //和之前保存社区不一致
                            CommunityInfo com = communityInfos.get(0);
                            UserDb.setComId(DoorListActivity.this, com.getId());
                            getCmEquipments(com.getId());
                        }

                    } else {
                        CommunityInfo com = communityInfos.get(0);
                        UserDb.setComId(DoorListActivity.this, com.getId());
                        getCmEquipments(com.getId());
                    }
                } else {
                    // With no communities no device request is made, so the progress bar must be
                    // closed here; the list is left as it was.
                    dismissProcessBar();
                }
                // Runs after either branch, so the fetched list is stored as returned, even when
                // it was null or empty.
                UserDb.saveCommunityInfoList(DoorListActivity.this,communityInfos);
            }


            @Override
            public void failure(int errorCode, String msg) {
                dismissProcessBar();
                toast(msg);
            }
        });

    }

    /**
     * 根据社区获取设备
     * @param com_id
     */
    private void getCmEquipments(final long com_id) {
        // The request carries the openid and the chosen community id.
        EquipmentInfo equipmentInfo = new EquipmentInfo(UserDb.getOpenId(this),com_id);
        HttpHelper.getApi().comEquipments(equipmentInfo).enqueue(new HttpCallback<EquipmentInfo>() {
            @Override
            public void succeed(EquipmentInfo data) {
                dismissProcessBar();
                List<EquipmentInfo.Equipment> equipmentList = data.getValue();
                 // The list is shown first and then cached under com_id, which is the cache
                 // initCommunities reads when offline.
                 showEqus(equipmentList);
                //保存设备数据到数据库
                UserDb.saveEquipmentInfoList(DoorListActivity.this,com_id,equipmentList);
            }

            @Override
            public void failure(int errorCode, String msg) {
                toast(msg);
                dismissProcessBar();
            }
        });
    }

    /**
     * 显示设备列表
     * @param equipmentList
     */
    private void showEqus(List<EquipmentInfo.Equipment> equipmentList){
        doorsList=equipmentList;
        adapter.update(doorsList);
    }

    /**
     * 注册人脸
     * @param serial_number
     */
    public void registerFace(String serial_number){
        String openId = UserDb.getOpenId(this);
        OpenidModel openidModel = new OpenidModel();
        openidModel.setOpenid(openId);
        openidModel.setSerialNumber(serial_number);
        HttpHelper.getApi().registerFace(openidModel).enqueue(new Callback<StringResult>() {
            @Override
            public void onResponse(Call<StringResult> call, Response<StringResult> response) {
                dismissProcessBar();
                if (response.isSuccessful()) {

                    if (response.body() == null) {
                        toast(errorInfo);
                    } else {
                        if (Config.SUCCEED == response.body().getCode()) {
                            showSuccessDialog();
                        } else {

                            toast(errorInfo);
                        }
                    }
                } else {
                    toast(errorInfo);
                }
            }

            @Override
            public void onFailure(Call<StringResult> call, Throwable t) {
                toast(errorInfo);
            }
        });

    }

    /**
     * 异常提示信息
     */
    private String errorInfo = "暂时无法采集信息,请联系物管~";

    /**
     * Bound to the looper of the thread that creates the activity, so the BleCallback result is
     * toasted on that looper whatever thread delivers it; msg.obj holds the text.
     */
    private Handler handler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            toast(msg.obj.toString());
        }
    };


    /**
     * Shown when offline with Bluetooth off. OK initialises Bluetooth and closes the dialog, and
     * Cancel only closes it; neither button opens the door, so the user has to tap again.
     */
    private void showCancelDialog(final String serial,final String blueToothMac, final String ble_cmd, final DoorListAdapter.ViewHolder holder) {

        WindowManager windowManager = getWindowManager();

        final DialogPage dialogPage = new DialogPage(this, windowManager,
                R.layout.dialog_common);

        dialogPage.showDialog(Gravity.CENTER);
        View view = dialogPage.mDialogView;
        TextView tvDialogTip = (TextView) view.findViewById(R.id.tv_dialog_tip);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tvLine = (TextView) view.findViewById(R.id.tv_dialog_line);

        tvDialogTip.setText("当前无网络，是否打开蓝牙？");

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPage.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initBle();
                dialogPage.dismiss();
            }
        });

    }

    private void initBle(){
        // Passes the application context, which outlives this activity.
        LzIdoor.getMethod().initBle(getApplicationContext());
    }
    /**
     * 根据网络，蓝牙开门
     * @param serial
     * @param blueToothMac
     * @param ble_cmd
     * @param holder
     */
    public void openDoorByState(final String serial,final String blueToothMac, final String ble_cmd, final DoorListAdapter.ViewHolder holder) {
        // Three outcomes: online goes to HTTP openDoor; offline with the Bluetooth adapter
        // disabled shows the dialog; offline with it enabled opens over Bluetooth.
        if (NetworkUtil.isNetworkConnected(this)) {
            // 有网络
            openDoor(serial,blueToothMac, ble_cmd, holder);
        } else {
            // 没有网络
            if (!NetworkUtil.isNetworkConnected(this) && !BltManager.getInstance().getmBluetoothAdapter().isEnabled()) {

                showCancelDialog(serial,blueToothMac, ble_cmd, holder);

            } else if (!NetworkUtil.isNetworkConnected(this) && BltManager.getInstance().getmBluetoothAdapter().isEnabled()) {

                // The first Bluetooth open on this screen initialises the library before sending
                // the command.
                if (!isFirstInitBle) {
                    initBle();
                    isFirstInitBle = true;
                }
                bluetoothOpenDoor(blueToothMac, ble_cmd,holder);
            }
        }
    }
    /**
     * 蓝牙开门
     * @param blueToothMac
     * @param ble_cmd
     * @param holder
     */
    private void bluetoothOpenDoor(String blueToothMac, String ble_cmd, final DoorListAdapter.ViewHolder holder) {

        LzIdoor.getMethod().openDoorBle(blueToothMac, ble_cmd, new BleCallback() {
            @Override
            public void result(int errorCodes, String msg) {
                // The error code becomes msg.what and the text becomes msg.obj; the handler toasts
                // only the text.
                handler.obtainMessage(errorCodes, msg).sendToTarget();
            }
        });
    }

    /**
     * 开门
     * @param serial_number
     * @param blueToothMac
     * @param ble_cmd
     * @param holder
     */
    public void openDoor(String serial_number,String blueToothMac,String ble_cmd, DoorListAdapter.ViewHolder holder) {
        showProcessBar();
        // The timestamp is in whole seconds: 12345678 ms becomes "12345". The device model from
        // Build.MODEL is also sent.
        NetOpenDoorModel openDoorModel = new NetOpenDoorModel(UserDb.getOpenId(this),serial_number,String.valueOf(System.currentTimeMillis()/1000), Build.MODEL,1);
        HttpHelper.getApi().openDoor(openDoorModel).enqueue(new HttpCallback<NetOpenDoorModel>() {
            @Override
            public void succeed(NetOpenDoorModel data) {
                dismissProcessBar();
                toast("开门成功");
            }

            @Override
            public void failure(int errorCode, String msg) {
                dismissProcessBar();
                toast(msg);
            }
        });
    }

    /**
     * Created by showSuccessDialog and dismissed by autoHideDialog's delayed task.
     */
    private DialogPage dialogPage = null;

    /**
     * Set to null in onDestroy; showSuccessDialog checks for that before showing anything.
     */
    private Handler mHandler = new Handler();

    private void autoHideDialog() {

        // Dismisses the tip 2000 ms after it appears; onDestroy removes this task if it has not
        // run yet.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogPage.dismiss();
            }
        }, 2000);
    }
    /**
     * 提示信息已经提交
     */
    private void showSuccessDialog() {
        // 页面已销毁（onDestroy 置空 mHandler）时不再显示
        if (mHandler == null) {
            return;
        }
        WindowManager windowManager = getWindowManager();
        dialogPage =
                new DialogPage(this, windowManager, R.layout.dialog_tip);
        dialogPage.showDialog(Gravity.CENTER);
        autoHideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending tasks are removed before the field is nulled, so no delayed dismiss runs after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        mHandler=null;
    }
}
