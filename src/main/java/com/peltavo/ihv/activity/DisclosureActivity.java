/*
 * Loads the public-information list from the server into a ListView and downloads the first
 * attachment of a chosen item. onCreate sets the title, binds the adapter and swipe style, then
 * loads with a progress bar; pull-to-refresh reloads without one. An empty reply or a failure
 * replaces the list with a single placeholder item. httpDownload fetches an item's details and
 * queues its first attachment with DownloadManager. Each download gets its own broadcast receiver,
 * which opens the file when that download ID completes. onDestroy unregisters all of these
 * receivers.
 */
package com.peltavo.ihv.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.DisclosureAttachJson;
import com.peltavo.ihv.http.jsonentity.DisclosureDetailJson;
import com.peltavo.ihv.http.jsonentity.DisclosureItemJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdryErrorParser;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdrySwipeRefresh;
import com.peltavo.ihv.util.OpenFileUtils;
import com.peltavo.ihv.view.adapter.DisclosureAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_disclosure)
public class DisclosureActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.lv_disclosure)
    private ListView lvDisclosure;
    @ViewInject(R.id.sfl_disclosure)
    private SwipeRefreshLayout sfl;
    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;


    /**
     * Rows given to the adapter; a successful load swaps in the newly parsed list, and
     * handleNoData empties it and adds one placeholder.
     */
    private List<DisclosureItemJson> disclosureItemJsonList = new ArrayList<>();
    private DisclosureAdapter disclosureAdapter = null;
    public List<Map<String, String>> data = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initData();
        // The first load shows the progress bar, because no swipe spinner is running yet.
        httpDisclosure(true);
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A pull already shows the swipe spinner, so the progress bar is not requested.
        httpDisclosure(false);
    }

    @Event(parentId = R.layout.title_sub, value = R.id.iv_back)
    private void goBackClick(View view) {
        closeActivity();
    }

    private void initTitle() {
        tvSubTitle.setText("信息公开");
    }

    private void initData() {
        disclosureAdapter = new DisclosureAdapter(this);
        lvDisclosure.setAdapter(disclosureAdapter);
        JdrySwipeRefresh.setSwipeRefreshLayoutStyle(sfl, this);
    }

    public void httpDisclosure(boolean isShowProcess) {
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.msgandnotice.service.impl.AppInteface";
        bp.methodName = "getAllPubMsg";
        bp.token = LoginBean.getInstance().getToken();
        CommonRes commonRes = new CommonRes(this,
                "com.peltavo.ihv.activity.DisclosureActivity",
                "httpDisclosureSuccessCallBack",
                "httpDisclosureFailCallback",
                isShowProcess);
        JDRYHttp.Post(this, bp, commonRes);
    }

    public void httpDisclosureSuccessCallBack(final String str) {
        JSONObject json = JSON.parseObject(str);
        int state = json.getInteger("status");
        String msg = json.getString("message");
        String data = json.getString("data");
        // The spinner is stopped before the status is checked, so every reply ends the refresh.
        stopRefresh();
        if (1 == state) {
            List<DisclosureItemJson> tempItemList = JSONArray.parseArray(data, DisclosureItemJson.class);
            // Null or empty parsed data shows the "no" placeholder instead of an empty list.
            if (tempItemList != null && tempItemList.size() != 0) {
                disclosureItemJsonList.clear();
                disclosureItemJsonList = tempItemList;
                disclosureAdapter.update(disclosureItemJsonList);
            } else {
                handleNoData("no");
            }
        } else {
            // A status other than 1 shows the placeholder and also the server message.
            handleNoData("no");
            toast(msg);
        }
    }

    /**
     * 查询通知失败
     */
    public void httpDisclosureFailCallback(final Throwable ex) {
        String errorMsg = JdryErrorParser.getHttpError(ex);
        toast(errorMsg.toString());
        // The "net" tip tells a request failure apart from the "no" tip used for an empty reply.
        handleNoData("net");
        stopRefresh();
    }

    private void stopRefresh() {
        // After the first load, which no swipe started, isRefreshing is false and nothing changes.
        if (sfl.isRefreshing()) {
            sfl.setRefreshing(false);
        }
    }

    /**
     * 没消息
     */
    private void handleNoData(String tip) {
        // The list becomes exactly one item, with only its title set to the tip string.
        disclosureItemJsonList.clear();
        DisclosureItemJson disclosureItemJson = new DisclosureItemJson();
        disclosureItemJson.title = tip;
        disclosureItemJsonList.add(disclosureItemJson);
        disclosureAdapter.update(disclosureItemJsonList);
    }

    public void httpDownload(String id) {
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.msgandnotice.service.impl.AppInteface";
        bp.methodName = "viewMsgpubById";
        bp.token = LoginBean.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        // The item ID is sent as msgpubId, and this request always shows the progress bar.
        map.put("msgpubId", id);
        bp.data = map;
        CommonRes commonRes = new CommonRes(this,
                "com.peltavo.ihv.activity.DisclosureActivity",
                "httpDownloadSuccessCallBack",
                "httpDownloadFailCallback",
                true);
        JDRYHttp.Post(this, bp, commonRes);
    }

    public void httpDownloadSuccessCallBack(final String str) {
        JSONObject json = JSON.parseObject(str);
        int state = json.getInteger("status");
        String msg = json.getString("message");
        String data = json.getString("data");
        if (1 == state) {
            DisclosureDetailJson disclosureDetailJson = JSON.parseObject(data, DisclosureDetailJson.class);
            if (disclosureDetailJson != null) {
                // Only the first attachment is downloaded; a null detail or an empty attach list
                // ends quietly, with no toast.
                List<DisclosureAttachJson> tempAttachList = disclosureDetailJson.attach;
                if (tempAttachList != null && tempAttachList.size() != 0) {
                    startDownload(tempAttachList.get(0));
                }
            }
        }else {
            toast(msg);
        }

    }

    /**
     * 查询通知详情失败
     */
    public void httpDownloadFailCallback(final Throwable ex) {
        String errorMsg = JdryErrorParser.getHttpError(ex);
        toast(errorMsg.toString());
    }


    private void startDownload(DisclosureAttachJson attachJson) {
        JdryMessageBox.jdryToast(this, "正在下载，请稍等！");
        //得到系统服务下载管理器
        downManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        //得到下载管理器设置后的request
        DownloadManager.Request request = getDownManager(attachJson);
        //将请求加入队列
        DownloadManager dManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        // The ID returned by enqueue is what the matching receiver compares against each
        // completion broadcast.
        long downloadId = dManager.enqueue(request);
        //DownloadId是系统动态生成的下载任务的ID
        register(downloadId);
    }

    private DownloadManager downManager;

    private DownLoadCompleteReceiver receiver;

    // Every receiver registered here, so that onDestroy unregisters each of them.
    private List<DownLoadCompleteReceiver> receivers = new ArrayList<>();


    private DownloadManager.Request getDownManager(DisclosureAttachJson attachJson) {
        // filePath is used as the download URI. Because the request is limited to Wi-Fi with
        // roaming off, DownloadManager keeps it pending while only mobile data is available.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(attachJson.filePath));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setDescription("智慧乐湾");
        request.setAllowedOverRoaming(false);
        // The system notification is visible while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        // The file goes to this app's external Downloads directory, named with the server's
        // fileName.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, attachJson.fileName);
        return request;
    }

    /**
     * Each download registers a new receiver. The receiver field keeps only the latest one; the
     * receivers list keeps them all for onDestroy.
     */
    private void register(long id) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // One filter covers both actions, and onReceive branches on which one arrived.
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        receiver = new DownLoadCompleteReceiver(id);
        registerReceiver(receiver, intentFilter);
        receivers.add(receiver);
    }

    private class DownLoadCompleteReceiver extends BroadcastReceiver {
        public DownLoadCompleteReceiver(long downloadId) {
            this.downloadId = downloadId;
        }

        public long downloadId;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered receiver gets each completion broadcast. For example, with
            // downloads 11 and 12 queued, the broadcast for 12 reaches both receivers, but only
            // the one built with 12 opens the file.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                //如果收到的ACTION_DOWNLOAD_COMPLETED的动作，
                // 且ID与下载的ID相同，就打开下载的文件
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id == downloadId) {
                    JdryMessageBox.jdryToast(DisclosureActivity.this, "下载任务已经完成！");
                    // The intent to open the file is built from the download ID alone.
                    Intent intentDown= OpenFileUtils.getExcelFileIntent(DisclosureActivity.this, id);
                    startActivity(intentDown);
                }
            } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                // A notification click reaches this branch in every registered receiver, whatever
                // its download ID.
                JdryMessageBox.jdryToast(DisclosureActivity.this, "下载任务失败！！！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is empty when no download was started on this screen.
        for (DownLoadCompleteReceiver r : receivers) {
            // Each receiver was registered once in register, so each is unregistered exactly once;
            // a second unregister would throw IllegalArgumentException.
            unregisterReceiver(r);
        }
    }
}
