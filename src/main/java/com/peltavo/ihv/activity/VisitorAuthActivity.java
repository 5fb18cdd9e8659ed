/*
 * Lists the door devices of the user's current community and lets the user open a door, request
 * face registration for a door, or move on to the shared-password screen for a door. On create it
 * sets the title and binds an empty adapter, then loads devices. When offline it loads them from
 * the UserDb cache for the stored community id. When online it fetches the user's communities,
 * settles on a community id, then fetches and caches that community's devices. Opening goes over
 * the network when connected, or over Bluetooth when offline, with results shown as toasts; each
 * network request shows the progress bar before it is sent and hides it in its callbacks.
 */
package com.peltavo.ihv.activity;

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
import com.peltavo.ihv.view.DialogPage;
import com.peltavo.ihv.view.adapter.VisitorDoorAdapter;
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

@ContentView(R.layout.activity_visitor_auth)
public class VisitorAuthActivity extends BaseActivity {

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;

    @ViewInject(R.id.lv_door)
    private ListView listView;

    @Event(value = R.id.imgbtn_go_back, parentId = R.id.title_bar_top)
    private void goBackImageClick(View v) {
        closeActivity();
    }

    /**
     * Each load replaces this reference with a new list rather than changing it in place, so the
     * adapter is handed the list again through update.
     */
    private List<EquipmentInfo.Equipment> doorsList = new ArrayList<>();

    private VisitorDoorAdapter adapter;

    /**
     * Makes sure the Bluetooth-enabled offline path in openDoorByState calls initBle only once per
     * activity; the dialog's OK button calls initBle without setting this flag.
     */
    private boolean isFirstInitBle = false;

    /**
     * Bound to the looper of the thread that creates the activity, so a BLE result is toasted on
     * that thread whatever thread the callback runs on. Only msg.obj, the message text, is used;
     * the result code carried in what is ignored.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            toast(msg.obj.toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        // Must come before initCommunities, which calls adapter.update and needs the adapter to
        // exist.
        initListView();
        initCommunities();
    }

    private void initTitle() {
        tvSubTitle.setText("访客管理");
    }

    private void initListView() {
        adapter = new VisitorDoorAdapter(VisitorAuthActivity.this);
        listView.setAdapter(adapter);
        adapter.update(doorsList);
    }

    private void initCommunities() {
        if (!NetworkUtil.isNetworkConnected(VisitorAuthActivity.this)) {
            // Offline: uses the devices cached under the saved community id; a null or empty cache
            // shows the contact-management toast instead.
            List<EquipmentInfo.Equipment> equipmentList = UserDb.getEquipmentInfoList(this, UserDb.getComId(this));
            if (equipmentList == null || equipmentList.size() == 0) {
                contactAdminTip();
            } else {
                doorsList = equipmentList;
                adapter.update(doorsList);
            }
        } else {
            getMyCommunites();
        }
    }

    private void contactAdminTip() {
        toast("获取设备失败，请联系物业");
    }

    /**
     * Needs both a stored phone number and a stored openid; if either is empty it shows the same
     * failure toast and sends no request.
     */
    private void getMyCommunites() {
        if (TextUtils.isEmpty(UserDb.getPhoneNumber(this))) {
            toast("获取设备失败");
        } else if (TextUtils.isEmpty(UserDb.getOpenId(this))) {
            toast("获取设备失败");
        } else {
            // Hidden here in failure or when no communities come back; otherwise getCmEquipments'
            // callbacks hide it.
            showProcessBar();
            String openid = UserDb.getOpenId(this);
            OpenidModel openidModel = new OpenidModel();
            openidModel.setOpenid(openid);
            Call<CommunityInfo> call = HttpHelper.getApi().myCommunites(openidModel);
            call.enqueue(new HttpCallback<CommunityInfo>() {
                @Override
                public void succeed(CommunityInfo result) {
                    List<CommunityInfo> communityInfos = result.getValue();
                    if (communityInfos != null && communityInfos.size() > 0) {
                        long com_id = UserDb.getComId(VisitorAuthActivity.this);
                        // A positive stored id counts as a saved choice. Example: saved 7 and the
                        // server returns ids 3 and 7, so 7 is loaded; it returns 3 and 5, so 3
                        // becomes the saved id and is loaded.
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
                            } else {
                                CommunityInfo com = communityInfos.get(0);
                                UserDb.setComId(VisitorAuthActivity.this, com.getId());
                                getCmEquipments(com.getId());
                            }
                        } else {
                            CommunityInfo com = communityInfos.get(0);
                            UserDb.setComId(VisitorAuthActivity.this, com.getId());
                            getCmEquipments(com.getId());
                        }
                    } else {
                        dismissProcessBar();
                    }
                    // Runs on every success path, so the cache is overwritten even with a null or
                    // empty list.
                    UserDb.saveCommunityInfoList(VisitorAuthActivity.this, communityInfos);
                }

                @Override
                public void failure(int code, String error) {
                    dismissProcessBar();
                    toast(error);
                }
            });
        }
    }

    /**
     * com_id is final so the callback caches the devices under the same id that was requested.
     */
    private void getCmEquipments(final long com_id) {
        EquipmentInfo equipmentInfo = new EquipmentInfo(UserDb.getOpenId(this), com_id);
        Call<EquipmentInfo> callEqui = HttpHelper.getApi().comEquipments(equipmentInfo);
        callEqui.enqueue(new HttpCallback<EquipmentInfo>() {
            @Override
            public void succeed(EquipmentInfo result) {
                dismissProcessBar();
                List<EquipmentInfo.Equipment> equipments = result.getValue();
                showEqus(equipments);
                UserDb.saveEquipmentInfoList(VisitorAuthActivity.this, com_id, equipments);
            }

            @Override
            public void failure(int code, String error) {
                toast(error);
                dismissProcessBar();
            }
        });
    }

    private void showEqus(List<EquipmentInfo.Equipment> equipmentList) {
        doorsList = equipmentList;
        adapter.update(doorsList);
    }

    /**
     * Only asks whether to turn on Bluetooth: OK runs initBle, and both buttons dismiss the
     * dialog. No door is opened here, so the user has to tap the door again.
     */
    private void showCancelDialog(final String serial, final String blueToothMac, final String ble_cmd, final VisitorDoorAdapter.ViewHolder viewHolder) {
        WindowManager windowManager = getWindowManager();
        final DialogPage dialogPage = new DialogPage(this, windowManager, R.layout.dialog_common);
        dialogPage.showDialog(Gravity.CENTER);
        View view = dialogPage.mDialogView;

        TextView tvDialogTip = (TextView) view.findViewById(R.id.tv_dialog_tip);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tvDialogLine = (TextView) view.findViewById(R.id.tv_dialog_line);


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

    private void initBle() {
        LzIdoor.getMethod().initBle(getApplicationContext());
    }

    /**
     * Picks one of three paths. Online means a network open, whatever the Bluetooth state. Offline
     * with the adapter off shows the dialog. Offline with the adapter on runs initBle once, then
     * opens over BLE.
     */
    public void openDoorByState(final String serial, final String blueToothMac, final String ble_cmd, final VisitorDoorAdapter.ViewHolder viewHolder) {
        if (NetworkUtil.isNetworkConnected(this)) {
            openDoor(serial, blueToothMac, ble_cmd, viewHolder);
        } else if (!NetworkUtil.isNetworkConnected(this) && !BltManager.getInstance().getmBluetoothAdapter().isEnabled()) {
            //弹窗提示是否吊起蓝牙
            showCancelDialog(serial, blueToothMac, ble_cmd, viewHolder);
        } else if (!NetworkUtil.isNetworkConnected(this) && BltManager.getInstance().getmBluetoothAdapter().isEnabled()) {
            if (!isFirstInitBle) {
                initBle();
                isFirstInitBle = true;
            }
            bluetoothOpenDoor(blueToothMac, ble_cmd, viewHolder);
        }
    }

    private void bluetoothOpenDoor(String blueToothMac, String ble_cmd, final VisitorDoorAdapter.ViewHolder viewHolder) {
        LzIdoor.getMethod().openDoorBle(blueToothMac, ble_cmd, new BleCallback() {
            @Override
            public void result(int code, String msg) {
                // Wraps the BLE code and message into a Message so handleMessage toasts the text
                // on the handler's thread.
                handler.obtainMessage(code, msg).sendToTarget();
            }
        });
    }

    public void openDoor(String serial, String blueToothMac, String ble_cmd, final VisitorDoorAdapter.ViewHolder viewHolder) {
        showProcessBar();
        // The request time is sent in whole seconds as text, for example 12345678 ms becomes
        // "12345"; Build.MODEL sends the device model name.
        NetOpenDoorModel openDoorModel = new NetOpenDoorModel(UserDb.getOpenId(this), serial, String.valueOf(System.currentTimeMillis() / 1000), Build.MODEL, 1);
        Call<NetOpenDoorModel> call = HttpHelper.getApi().openDoor(openDoorModel);
        call.enqueue(new HttpCallback<NetOpenDoorModel>() {
            @Override
            public void succeed(NetOpenDoorModel result) {
                dismissProcessBar();
                toast("开门成功");
            }

            @Override
            public void failure(int code, String error) {
                dismissProcessBar();
                toast(error);
            }
        });
    }

    /**
     * Shared text for every failure path of registerFace.
     */
    private String errorInfo = "暂时无法采集信息,请联系物管~";

    /**
     * Uses a plain Retrofit Callback, so it checks the HTTP status, a null body and the
     * Config.SUCCEED code itself. Only a success code shows the auto-hiding success dialog.
     */
    public void registerFace(String serial_number) {
        String openId = UserDb.getOpenId(this);
        OpenidModel openidModel = new OpenidModel();
        openidModel.setOpenid(openId);
        openidModel.setSerialNumber(serial_number);
        Call<StringResult> registerFaceCall = HttpHelper.getApi().registerFace(openidModel);
        registerFaceCall.enqueue(new Callback<StringResult>() {
            @Override
            public void onResponse(Call<StringResult> call, Response<StringResult> response) {
                dismissProcessBar();
                if (!response.isSuccessful()) {
                    toast(errorInfo);
                    return;
                }
                if (response.body() == null) {
                    toast(errorInfo);
                    return;
                }
                if (Config.SUCCEED == response.body().getCode()) {
                    showSuccessDialog();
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
     * Holds the latest success dialog so the delayed runnable in autoHideDialog can dismiss it.
     */
    private DialogPage dialogPage = null;
    private Handler mHandler = new Handler();

    private void autoHideDialog() {
        // Dismisses the dialog 2000 ms after it is shown; onDestroy removes the runnable if the
        // activity goes away first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogPage.dismiss();
            }
        }, 2000);
    }

    private void showSuccessDialog() {
        WindowManager windowManager = VisitorAuthActivity.this.getWindowManager();
        dialogPage = new DialogPage(VisitorAuthActivity.this, windowManager, R.layout.dialog_tip);
        dialogPage.showDialog(Gravity.CENTER);
        autoHideDialog();
    }

    /**
     * The detail screen receives the door through the "serial_number" and "door_name" keys.
     */
    public void openSharedPwd(String doorName, String serial_number) {
        Bundle bundle = new Bundle();
        bundle.putString("serial_number", serial_number);
        bundle.putString("door_name", doorName);
        openNewActivity(VisitorAuthDetailActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending auto-hide runnable so it cannot dismiss a dialog after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}
