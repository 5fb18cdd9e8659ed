/*
 * Shows the rooms bound to a newly registered or newly logged-in owner, lets the user pick one as
 * the default address, and confirms that choice with the server. The intent extras choose the
 * source: entranceFlag 1 reads the owner and rooms from the LoginBean singleton, and any other
 * value reads them from RegisterBean. Each room becomes an inflated row in llMain; the first row
 * starts selected, and tapping a row's button strip records that room and resets every other strip
 * through linearLayouts. After a confirm with status 1, the phone and password from the extras are
 * used to log in again, refill and persist LoginBean, and restart at MainActivity.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.beans.RegisterBean;
import com.peltavo.ihv.beans.SingleOwnerProperty;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.http.jsonentity.RegisterJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.AppManager;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryPersistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register_success_owner)
public class RegisterSuccessOwnerActivity extends BaseActivity{
	@ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
	private TextView tvMidTitle;
	@ViewInject(parentId = R.layout.title_sub, value = R.id.btn_sub_menu_right)
	private TextView tvRightTitle;
	@ViewInject(R.id.tv_greeting)
	private TextView tvGreeting;
	@ViewInject(R.id.tv_content)
	private TextView tvContent;
	@ViewInject(R.id.ll_main)
	private LinearLayout llMain;
	private RegisterBean registerBean = RegisterBean.getInstance();
	/**
	 * Room chosen in the register flow. It stays null when the room list is empty or null, and the
	 * confirm click then does nothing.
	 */
	private RegisterJson.Rooms registerRoom = null;
	/**
	 * Clickable strip of every row, in the same order as llMain's children. getAllLinearLayout
	 * fills it after the rows exist, and the click listeners read it only when a row is tapped.
	 */
	private List<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
	private LoginBean loginBean = LoginBean.getInstance();
	private LoginJson.Rooms loginJsonRoom = null;

	private LayoutInflater inflater = null;
	/**
	 * Only 1 selects the login flow. The default 0, or a missing extra, falls into the register
	 * flow.
	 */
	private int entranceFlag = 0;

	private String bundleRoomId = null;

	/**
	 * Taken from the extras and reused by login() and initLoginBean, so they must be present for
	 * the final re-login.
	 */
	private String phone = null;
	private String pwd = null;
	private SingleOwnerProperty singleOwnerProperty = null;

	/**
	 * ================================== 生命周期部分-start ==============================================
	 */
	@Event(R.id.btn_confirm)
	private void btnConfirmClick(View v){
		if(entranceFlag == 1){// 从登录页面进入登录选择房产页面
			if(loginBean != null && loginJsonRoom != null){
				chooseDefaultAddress(loginBean.getToken(),loginBean.getOwnerId(), loginJsonRoom.roomId);
			}
		}else{// 从注册页面进入选择房产页面
			if(registerBean != null && registerRoom != null){
				chooseDefaultAddress(registerBean.getToken(),registerBean.getData().ownerId,registerRoom.roomId);
			}
		}
	}

	/**
	 * 点击回退按钮
	 * @param v
	 */
	@Event(value = R.id.iv_go_back, parentId = R.layout.title_sub)
	private void goBackImgClick(View v){
		closeActivity();
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHeader();
		initElements();
	}

	/**
	 * 初始化header部分数据
	 */
	private void initHeader(){
		tvMidTitle.setText("绑定信息确认");
		tvRightTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化相关元素
	 */
	private void initElements(){
		// With no extras nothing is built, inflater stays null and no room is ever chosen.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// Must be set before the add methods run, because each row is inflated with it.
			inflater = LayoutInflater.from(this);
			entranceFlag = bundle.getInt("entranceFlag");
			phone = bundle.getString("mobilePhone");
			pwd = bundle.getString("password");

			if(entranceFlag == 1){// 从登录页面进入登录选择房产页面
				bundleRoomId = bundle.getString("roomId");
				initTextView(LoginBean.getInstance().getOwnerName());
				loginAddLearlayout();
			}else{// 从注册页面进入选择房产页面
				initTextView(registerBean.getData().ownerName);
				registerAddLearlayout();
			}
		}
	}
	
	private void initTextView(String ownerName){
		tvGreeting.setText(Html.fromHtml("尊贵的云溪家园用户  <font color='#209E85'><b>" + ownerName + "</b></font>，您好："));
		tvContent.setText(Html.fromHtml("您已成功注册智慧云溪，并通过物管平台自动绑定您名下云溪家园资产信息，为确保智慧云溪平台更好地为您服务，<font color='#209E85'><b>请确认已绑定的信息是否正确，如不正确请尽快联系物管更正。</b></font>"));
	}

	/**
	 * 向注册返回的房间列表，动态添加一个子view到主线性布局中
	 */
	private void registerAddLearlayout(){
		RegisterJson.Data data = registerBean.getData();
		final List<RegisterJson.Rooms> roomsList = data.rooms;
		if(roomsList != null){
			int len = roomsList.size();
			for(int i=0;i<len;i++){
				final RegisterJson.Rooms rooms = roomsList.get(i);

				View view = inflater.inflate(R.layout.register_success_item, null);
				TextView ownerName = (TextView) view.findViewById(R.id.tv_owner_name);
				TextView ownerAddress = (TextView) view.findViewById(R.id.tv_owner_address);
				ImageView ivHouse = (ImageView) view.findViewById(R.id.iv_house);
				LinearLayout lls = (LinearLayout) view.findViewById(R.id.ll_btn_click);
				final Button button = (Button) lls.getChildAt(0);
				final TextView tv = (TextView) lls.getChildAt(1);

				// The row index lets a click handler tell its own strip apart from the others in
				// linearLayouts.
				lls.setTag(i);
				
				// Row 0 is preselected. For example, with three rooms registerRoom is rooms[0]
				// until the user taps row 1 or 2.
				if(i == 0){
					button.setBackgroundResource(R.drawable.img_selected);
					tv.setText("默认地址");
					registerRoom = rooms;
				}else{
					button.setBackgroundResource(R.drawable.img_choice);
					tv.setText("设为默认地址");
				}

				lls.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The tapped row is marked selected first. The loop then resets every
						// strip whose tag differs, and it skips the tapped one because its tag
						// matches.
						registerRoom = rooms;
						button.setBackgroundResource(R.drawable.img_selected);
						tv.setText("默认地址");
						int len = linearLayouts.size();
						for(int i=0;i<len;i++){
							LinearLayout ll = linearLayouts.get(i);
							Button btnTmp = (Button) ll.getChildAt(0);
							TextView tvTmp = (TextView) ll.getChildAt(1);
							if(ll.getTag() != lls.getTag()){
								btnTmp.setBackgroundResource(R.drawable.img_choice);
								tvTmp.setText("设为默认地址");
							}
						}
					}
				});

				ownerName.setText(Html.fromHtml("姓名：" + "<font color='#209E85'><b><big>" + data.ownerName + "</big></b></font>"));
				// The register address has four parts, starting with allAreaName. The login
				// version below has only three.
				ownerAddress.setText(Html.fromHtml("地址：" + "<font color='#209E85'><b><big>" + rooms.allAreaName + "," + rooms.communityName + "," + rooms.buildName + "," + rooms.roomNo + "</big></b></font>"));
				ivHouse.setImageResource(R.mipmap.img_villa3x);
				llMain.addView(view);
			}
			// Runs after the loop so that every row is already a child of llMain.
			getAllLinearLayout();
		}
	}

	/**
	 * 向登录返回的房间列表，动态添加一个子view到主线性布局中
	 */
	private void loginAddLearlayout(){
		// Comes from the LoginBean filled by an earlier login, not from this screen's extras.
		List<LoginJson.Rooms> roomsList = loginBean.getRooms();
		if(roomsList != null){
			int len = roomsList.size();
			for(int i=0;i<len;i++){
				final LoginJson.Rooms rooms = roomsList.get(i);
				View view = inflater.inflate(R.layout.register_success_item, null);
				TextView ownerName = (TextView) view.findViewById(R.id.tv_owner_name);
				TextView ownerAddress = (TextView) view.findViewById(R.id.tv_owner_address);
				ImageView ivHouse = (ImageView) view.findViewById(R.id.iv_house);
				LinearLayout lls = (LinearLayout) view.findViewById(R.id.ll_btn_click);
				final Button button = (Button) lls.getChildAt(0);
				final TextView tv = (TextView) lls.getChildAt(1);

				lls.setTag(i);

				if(i == 0){
					button.setBackgroundResource(R.drawable.img_selected);
					tv.setText("默认地址");
					loginJsonRoom = rooms;
				}else{
					button.setBackgroundResource(R.drawable.img_choice);
					tv.setText("设为默认地址");
				}

				lls.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						loginJsonRoom = rooms;
						button.setBackgroundResource(R.drawable.img_selected);
						tv.setText("默认地址");
						int len = linearLayouts.size();
						for(int i=0;i<len;i++){
							LinearLayout ll = linearLayouts.get(i);
							Button btnTmp = (Button) ll.getChildAt(0);
							TextView tvTmp = (TextView) ll.getChildAt(1);
							if(ll.getTag() != lls.getTag()){
								btnTmp.setBackgroundResource(R.drawable.img_choice);
								tvTmp.setText("设为默认地址");
							}
						}
					}
				});

				ownerName.setText(Html.fromHtml("姓名：" + "<font color='#209E85'><b><big>" + loginBean.getOwnerName() + "</big></b></font>"));
				ownerAddress.setText(Html.fromHtml("地址：" + "<font color='#209E85'><b><big>" + rooms.communityName + "," + rooms.buildName + "," + rooms.roomNo + "</big></b></font>"));
				ivHouse.setImageResource(R.mipmap.img_villa3x);
				llMain.addView(view);
			}
			getAllLinearLayout();
		}
	}

	/**
	 * 收集每个子view中可点击的默认地址选择布局
	 */
	private void getAllLinearLayout(){
		// Assumes every llMain child is a row from register_success_item. Any other child, or a
		// changed item layout, makes these casts throw ClassCastException.
		int childLen = llMain.getChildCount();// 获取到根视图下面所有的子视图
		if(childLen != 0){
			for(int i=0;i<childLen;i++){
				RelativeLayout parent = (RelativeLayout) llMain.getChildAt(i);
				// Fixed path: the first child of the row's root RelativeLayout, then that view's
				// second child, whose first child is the clickable strip.
				LinearLayout subLlParent = (LinearLayout) ((RelativeLayout)parent.getChildAt(0)).getChildAt(1);
				LinearLayout subSubParent = (LinearLayout) subLlParent.getChildAt(0);
				linearLayouts.add(subSubParent);
			}
		}
	}

	/**
	 * ================================== 生命周期部分-end ==============================================
	 */

	/**
	 * ====================================== 选择默认请求部分-start =======================================
	 */
	private void chooseDefaultAddress(String token, String ownerId, String roomId) {
		// The progress bar shown here is dismissed by whichever callback runs.
		showProcessBar();
		BasePara bp = new BasePara();
		bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
		bp.methodName = "confirmDefaultAddress";
		bp.token = token;
		Map<String, String> map = new HashMap<String, String>();
		map.put("roomId", roomId);
		map.put("ownerId", ownerId);
		bp.data = map;
		CommonRes commonRes = new CommonRes(this, RegisterSuccessOwnerActivity.class.getName(),
				"chooseDefaultSuccessCallback", "chooseDefaultFailCallback", false);
		JDRYHttp.Post(this, bp, commonRes);
	}

	public void chooseDefaultSuccessCallback(String result) {
		Log.d("默认地址接口->", result);
		JSONObject jsonObject = JSON.parseObject(result);
		// Status 1 means the default was accepted. The server message is toasted in both cases.
		int state = jsonObject.getInteger("status");
		String msg = jsonObject.getString("message");
		if (1 == state) {
			JdryMessageBox.jdryToast(this, msg);
			// The re-login request is sent before the progress bar is dismissed, and it has no bar
			// of its own.
			login();// 登录成功后进入主页面
		} else {
			JdryMessageBox.jdryToast(this, msg);
		}
		dismissProcessBar();
	}

	public void chooseDefaultFailCallback(Throwable ex) {
		dismissProcessBar();
	}

	/**
	 * ====================================== 选择默认请求部分-end =======================================
	 */

	/**
	 * ====================================== 登录请求部分-start =======================================
	 */
	public void login(){
		// Sends the credentials from the extras, without a token, to get a fresh login response.
		BasePara bp = new BasePara();
		bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
		bp.methodName = "ownerLogin";
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", phone);
		map.put("password", pwd);
		bp.data = map;
		CommonRes commonRes = new CommonRes(this, RegisterSuccessOwnerActivity.class.getName(),
				"loginSuccessCallBack", "loginFailCallback", false);
		JDRYHttp.Post(this, bp, commonRes);
	}

	/**
	 * 登录请求成功
	 * @param result
	 */
	public void loginSuccessCallBack(String result){
		Gson json = new Gson();
		LoginJson loginResJson = null;
		// A parse failure leaves loginResJson null. Like a status other than 1 or missing data, it
		// then ends the method silently.
		try{
			loginResJson = json.fromJson(result, LoginJson.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(loginResJson != null){
			int state = loginResJson.status;
			if(1 == state){
				final LoginJson.Data data = loginResJson.data;
				if(data != null && !"".equals(data)){
					initLoginBean(loginResJson);
					// Closing every activity first leaves MainActivity as the only screen, so Back
					// cannot return here.
					AppManager.getAppManager().finishAllActivity();// 关闭所有activity
					openNewActivity(MainActivity.class);
				}
			}
		}
	}

	/**
	 * 登录请求失败
	 * @param ex
	 */
	public void loginFailCallback(Throwable ex){

	}

	private void initLoginBean(LoginJson loginJson){
		LoginJson.Data data = loginJson.data;
		// Owner fields come from data and the token from the top-level response. The phone and
		// password come from this screen's extras.
		LoginBean.getInstance().setOwnerHeadImg(data.ownerHeadImg);
		LoginBean.getInstance().setOwnerId(data.ownerId);
		LoginBean.getInstance().setOwnerName(data.ownerName);
		LoginBean.getInstance().setOwnerNickName(data.ownerNickName);
		LoginBean.getInstance().setToken(loginJson.token);
		LoginBean.getInstance().setPhone(phone);
		LoginBean.getInstance().setPwd(pwd);
		LoginBean.getInstance().setOwnerIdentity(data.ownerIdentity);
		// The bean is persisted only when rooms is present. Otherwise it is updated in memory
		// only.
		if(loginJson.data.rooms != null){
			LoginBean.getInstance().setRooms(loginJson.data.rooms);
			saveSerializeObject(LoginBean.getInstance());
		}
	}

	/**
	 * 序列化登录成功后的bean
	 * @param loginJson
	 */
	private void saveSerializeObject(LoginBean loginJson){
		try {
			// The serialized bean is saved under the key "loginJson" in private mode. Any
			// exception is printed and swallowed.
			String loginBeans = JdryPersistence.serialize(loginJson);
			JdryPersistence.saveObject(this,loginBeans,"loginJson",MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * ====================================== 登录请求部分-end =======================================
	 */
}
