/*
 * Shows a pull-to-refresh list of activity posts. On create it reads an optional "enterPageFlag"
 * extra, builds the adapter with it, and requests the topic list. The success callback parses the
 * JSON with Gson and keeps only topics whose title contains "[活动]". It copies them into tmpList
 * and hands that list to the adapter. A failed request, an unparsable reply, or a reply with no
 * matching topics instead fills the list with one placeholder bean whose content is "no" or "net".
 * Tapping a real row opens the detail screen for a result, and a returned result code of 1 reloads
 * the list.
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.ExerciseBean;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.ForumListJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdryDataConverter;
import com.peltavo.ihv.util.JdryErrorParser;
import com.peltavo.ihv.util.JdryRelativeDateFormat;
import com.peltavo.ihv.util.JdrySwipeRefresh;
import com.peltavo.ihv.util.JdryTime;
import com.peltavo.ihv.view.JdryRefreshLayout;
import com.peltavo.ihv.view.adapter.ExerciseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exercise)
public class ExerciseActivity extends BaseActivity implements
SwipeRefreshLayout.OnRefreshListener{
	//标题栏标题
	@ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title) private TextView tvSubTitle;
	/**
	 * Refresh layout whose spinner stopRefresh turns off after every response, success or failure.
	 */
	@ViewInject(R.id.sfl_forum) private JdryRefreshLayout sfl; 
	//组件  
	@ViewInject(R.id.lv_forum) private ListView lvForum; //话题列表

	// 数据读取对象
	private LoginBean loginBean=LoginBean.getInstance();
	private ExerciseAdapter forumAdapter = null;
	private String enterPageFlag = null;
	/**
	 * Backing list shared by real rows and placeholder rows. Item clicks index straight into it,
	 * so it must match what the adapter was last given.
	 */
	private List<ExerciseBean> tmpList = new ArrayList<ExerciseBean>();
	/**
	 * Passed to startActivityForResult. onActivityResult checks only the result code, not this
	 * value.
	 */
	private static final int REQUEST_CODE = 0;
	
	/**
	 * 返回按钮
	 * @param view
	 */
	@Event(value = R.id.iv_top_menu_img, parentId = R.id.rl_header)
	private void goBackImageClick(View view){
		closeActivity();
	}
	

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			//设置标题栏的标题
			initTitle();
			// Must run before initAdapter, because the adapter is built with enterPageFlag.
			initPageParameter();
			initAdapter();
			
			// The first load passes loadNow true, while pull-to-refresh and returns from the
			// detail screen pass false.
			getForumList(true);
	 }

	@Override
	public void onRefresh() {
		getForumList(false);
		
	}
	
	private void initTitle() {
		this.tvSubTitle.setText("我的活动");
	}
	private void initPageParameter() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			enterPageFlag = bundle.getString("enterPageFlag");
		
	}
	private void initAdapter() {
		this.forumAdapter = new ExerciseAdapter(this, enterPageFlag);
		this.lvForum.setAdapter(forumAdapter);
		JdrySwipeRefresh.setSwipeRefreshLayoutStyle(sfl, this);
		
	}
	
	/**
	 * Asks the server's topic-list method using the stored token. CommonRes names this class and
	 * its two callbacks as strings, so those strings must match the method names below.
	 */
	private void getForumList(boolean loadNow) {
		//发送类和方法名
		BasePara bp = new BasePara();
		bp.clsName = "com.peltavo.pms.bbs.controller.BbsAppController";
		bp.methodName = "loadTopicList";
		//获取token
		bp.token = loginBean.getToken();
		// 设置网络请求
		CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.ExerciseActivity", "getForumSuccessCallBack", "getForumFailCallback",loadNow);
		// 发送post请求
		JDRYHttp.Post(this, bp, commonRes);
		
	}

	/**
	 * 成功获取数据请求
	 * @param result
	 */
	public void getForumSuccessCallBack(String result) {
		Gson gson = new Gson();
		ForumListJson forumListJson = null;
		try {
			// A parse error is only logged. forumListJson then stays null and the "no" placeholder
			// is shown.
			forumListJson = gson.fromJson(result, ForumListJson.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only status 1 counts as success. Any other status gives the same empty-list placeholder.
		if (forumListJson != null && 1 == forumListJson.status) {
			List<ForumListJson.Data> dataList = forumListJson.data;
			iniForumList(dataList);
		} else {
			// 显示列表暂无数据
			setNoDataList("no");

		}
		// 停止加载动画
		stopRefresh();
	}
	

	/**
	 * 网络请求失败回调
	 * @param ex
	 */
	public void getForumFailCallback(Throwable ex) {
		String error = JdryErrorParser.getHttpError(ex);
		toast(error.toString());
		// 停止加载动画
		stopRefresh();
		// The "net" placeholder marks a network failure, as opposed to "no" for an empty result.
		setNoDataList("net");
	}
	
	/**
	 * 停止加载动画
	 */
	private void stopRefresh() {
		if (sfl.isRefreshing()) {
			sfl.setRefreshing(false);
		}

	}

	/**
	 * 设置列表
	 * @param dataList
	 */
	private void iniForumList(List<ForumListJson.Data> dataList) {
		// 同步设置数据到列表中
		this.initBBSFuromList(dataList);
		// 点击某一项进入详情
		lvForum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				// The index matches tmpList because the adapter was last updated from this same
				// list.
				ExerciseBean forumBean = tmpList.get(index);
				
				// && binds tighter than ||, so this reads as (first row and "no") or (any row with
				// "net"). Placeholder rows therefore do nothing when tapped.
				if(index == 0 && forumBean.content.equals("no") || forumBean.content.equals("net")){
				}else{
					Intent intent = new Intent();
					intent.putExtra("forumBean", forumBean);
					intent.setClass(ExerciseActivity.this,ExerciseDetailActivity.class);
					startActivityForResult(intent, REQUEST_CODE);
				}
			}
		        
		});

		
	}

	/**
	 * Rebuilds tmpList from the server data. Example: five topics with no "[活动]" title leave
	 * tmpList empty after setData, so the second check still shows the "no" placeholder.
	 */
	public void initBBSFuromList(List<ForumListJson.Data> dataList) {
		// An empty or null list skips the clear here; setNoDataList clears tmpList itself.
		if (null == dataList || dataList.size() == 0) {
			// 显示列表暂无数据
			setNoDataList("no");

		} else {
			// 有数据
			tmpList.clear();
			setData(dataList);
		}

		if (null == tmpList || tmpList.size()== 0) {
			setNoDataList("no");
		} else {
			forumAdapter.update(tmpList);
		}
	}

	/**
	 * 设置数据到bean
	 * @param dataList
	 */
	private void setData(List<ForumListJson.Data> dataList) {
		int len = dataList.size();
		for (int i = 0;i<len;i++) {
			ForumListJson.Data data = dataList.get(i);
			//【活动】筛选
			if(data.topicTitle.contains("[活动]")){
				ExerciseBean forumBean = new ExerciseBean();
				// 放入昵称
				String userNickName = data.userNickname;
				// A null or empty nickname falls back to "游客".
				if (!"".equals(userNickName) && userNickName != null) {
					forumBean.nickName = data.userNickname;
				} else {
					forumBean.nickName = "游客";
				}
				//调用转换方法，将URL转换为String数组
				String strImg = data.imgUrl;
				// Turns the single imgUrl string into an array of image addresses for the row and
				// the detail screen.
				String[] imgs = JdryDataConverter.splitImage(strImg);
				forumBean.imgs = imgs;

				forumBean.id = data.topicId;	// 帖子id
				forumBean.title = data.topicTitle; // 帖子标题
				forumBean.isTOp = data.topicTop; //是否是置顶贴子  0:未置顶  1:置顶
				forumBean.isElite = data.topicElite; // 是否是精帖   0：不是  1：是
				
				forumBean.content = data.topicContent;
				//放入发布时间
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The long post time is formatted to text, parsed back to a Date, then shown as
				// relative time. If any step fails, time stays unset and the row is still added.
				try {
					String dateStr = JdryTime.transferLongToString(data.topicPostTime, "yyyy-MM-dd HH:mm:ss");
					forumBean.time = JdryRelativeDateFormat.format(sdf.parse(dateStr));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 浏览次数
				forumBean.follow =  data.topicViewTimes;//帖子浏览次数
				// 评论次数
				forumBean.comment =  data.topicCommentTimes;//帖子回复次数
								
				forumBean.userHeadImg = data.ownerHeadImg;
				forumBean.topicZanTimes = data.topicZanTimes;
				forumBean.mappingUserId = data.mappingUserId; // 用户id
				
				tmpList.add(forumBean);
			}
			
			
		}
		
	}
	/**
	 * 设置列表暂无数据时显示数据
	 */
	private void setNoDataList(String string) {
			// The placeholder bean carries only content ("no" or "net"), which the click handler
			// and adapter use to recognise it.
			tmpList.clear();
			ExerciseBean fb = new ExerciseBean();
			fb.content = string;
			tmpList.add(fb);
			forumAdapter.update(tmpList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen sets result code 1 when it closes, so returning from it triggers a
		// reload with loadNow false.
		if(resultCode==1){
			//修改list
			getForumList(false);
		}
	}
	



}
