/*
 * Lists the logged-in owner's visitor records and reloads them on pull-to-refresh. The first load
 * in onCreate and later swipe refreshes go through getVisitorHistory, passing true or false
 * respectively. That method posts a request that names a server controller method and carries the
 * owner id and token. The response comes back through one of two public callbacks. Any outcome
 * without records replaces the list with one placeholder item, and the adapter then receives it.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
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
import com.peltavo.ihv.http.jsonentity.VisitorItemJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdryErrorParser;
import com.peltavo.ihv.util.JdrySwipeRefresh;
import com.peltavo.ihv.view.adapter.VisitorHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_visitor_history)
public class VisitorAuthHistoryActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	@ViewInject(value = R.id.tv_sub_menu_title, parentId = R.layout.title_sub)
	private TextView tvSubTitle = null;
	@ViewInject(R.id.sfl_visitor_history)
	private SwipeRefreshLayout sfl = null;
	@ViewInject(R.id.lv_visitor_history)
	private ListView lvVisitorHistory = null;
	
	private LoginBean loginBean = LoginBean.getInstance();
	/**
	 * Backing list handed to the adapter; replaced by the parsed list on success and reused for
	 * the placeholder item otherwise.
	 */
	private List<VisitorItemJson> visitorItemJsonList = new ArrayList<VisitorItemJson>();
	private VisitorHistoryAdapter visitorHistoryAdapter = null;

	@Event(value = R.id.iv_left, parentId = R.layout.title_sub)
	private void goBackImageClick(View view) {
		closeActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		initData();
		// The flag is only passed through to CommonRes: true for the first load here, false for
		// swipe refresh.
		getVisitorHistory(true);
	}

	@Override
	public void onRefresh() {
		getVisitorHistory(false);
	}

	private void initTitle() {
		tvSubTitle.setText("来访历史");
	}

	private void initData() {
		visitorHistoryAdapter = new VisitorHistoryAdapter(this);
		lvVisitorHistory.setAdapter(visitorHistoryAdapter);
		// Applies the shared style to the refresh layout and registers this activity as its
		// OnRefreshListener.
		JdrySwipeRefresh.setSwipeRefreshLayoutStyle(sfl, this);
	}

	private void getVisitorHistory(boolean flag) {
		BasePara bp = new BasePara();
		// The server-side class and method to call are chosen by these two strings, not by a URL.
		bp.clsName = "com.peltavo.pms.visitor.controller.VisitManageAppController";
		bp.methodName = "loadVisitRecByOwner";
		Map map = new HashMap();
		map.put("ownerId", loginBean.getOwnerId());
		bp.token = loginBean.getToken();
		bp.data = map;
		// The callbacks are given by class and method name as strings; the compiler does not check
		// these names, so renaming or changing the signature of either method below goes unnoticed
		// at build time.
		CommonRes commonRes = new CommonRes(this,
				"com.peltavo.ihv.activity.VisitorAuthHistoryActivity",
				"visitorSuccessCallBack", "visitorFailCallBack",flag);
		JDRYHttp.Post(this, bp, commonRes);
	}

	public void visitorSuccessCallBack(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		int state = jsonObject.getInteger("status");
		String msg = jsonObject.getString("message");
		String data = jsonObject.getString("data");
		// The data field is parsed as a list of records before status is checked.
		List<VisitorItemJson> tempList = JSONArray.parseArray(data,VisitorItemJson.class);
		// The refresh spinner stops before the result is applied, whatever the status.
		stopSwipeRefresh();
		// Status 1 means success; any other value shows the server's message and falls back to the
		// placeholder.
		if (1==state) {
			if(tempList==null||tempList.size()==0){
				setNoData("no");
			}else{
				// The old list is cleared before the field is pointed at the newly parsed list,
				// which then goes to the adapter.
				if (visitorItemJsonList.size() != 0) {
					visitorItemJsonList.clear();
				}
				visitorItemJsonList = tempList;
				visitorHistoryAdapter.update(visitorItemJsonList);
			}
		} else {
			toast(msg);
			setNoData("no");
		}
	}

	public void visitorFailCallBack(Throwable throwable) {
		// Shows the parsed transport error, stops the spinner and marks the list with the net
		// placeholder.
		toast(JdryErrorParser.getHttpError(throwable).toString());
		stopSwipeRefresh();
		setNoData("net");
	}

	/**
	 * Clears the list to a single placeholder whose ownerName holds the marker: "no" for empty or
	 * failed results, "net" for transport errors.
	 */
	private void setNoData(String type) {
		visitorItemJsonList.clear();
		VisitorItemJson visitorItemJson = new VisitorItemJson();
		visitorItemJson.ownerName = type;
		visitorItemJsonList.add(visitorItemJson);
		visitorHistoryAdapter.update(visitorItemJsonList);
	}

	private void stopSwipeRefresh() {
		// Called after every response, so the check keeps the first load, where no spinner runs,
		// from calling setRefreshing without need.
		if (sfl.isRefreshing()) {
			sfl.setRefreshing(false);
		}
	}
}
