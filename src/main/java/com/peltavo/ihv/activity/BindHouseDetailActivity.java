/*
 * Shows the owner's rooms from LoginBean as one inflated item each, with the first preselected,
 * and lets the user move the selection with a single-choice toggle. On save, it posts the chosen
 * room to confirmDefaultAddress. A success status then repeats the owner login with the stored
 * phone and password, refreshes and persists the LoginBean singleton, finishes all activities and
 * opens MainActivity. loginJsonRoom holds the current choice and linearLayouts holds each item's
 * toggle row, so a click can reset every other item. The calls run in order through
 * chooseDefaultAddress, chooseDefaultSuccessCallback, login and loginSuccessCallBack, and the
 * progress bar stays up across the whole chain.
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
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.LoginJson;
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

@ContentView(R.layout.activity_bind_house_detail)
public class BindHouseDetailActivity extends BaseActivity {
    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvTitle;
    /**
     * Hidden when the only room has no roomId, so there is nothing to save.
     */
    @ViewInject(R.id.tv_save_address)
    private TextView tvSaveAddress;
    /**
     * Receives one inflated item per room; getAllLinearLayout later walks its children by
     * position.
     */
    @ViewInject(R.id.ll_address)
    private LinearLayout llMain;
    /**
     * 将每一个item中的linearlayout存到一个集合中 在item中有linearlayout提供给点击时
     * 把所有在该集合中的linearlayout的button和textview全部设置为未点击状态
     */
    private List<LinearLayout> linearLayouts = new ArrayList<>();
    /**
     * Source of the token, ownerId, owner name, phone, password and room list used throughout.
     */
    private LoginBean loginBean = LoginBean.getInstance();
    /**
     * The room that save will send: set to the first room when the list is built and replaced on
     * each tap, and null while no list exists.
     */
    private LoginJson.Rooms loginJsonRoom = null;
    private LayoutInflater inflater = null;

    @Event(value = R.id.iv_sub_menu_back, parentId = R.id.title_sub_main)
    private void goBackClick(View view) {
        closeActivity();
    }

    @Event(R.id.tv_save_address)
    private void tvSaveAddressClick(View view) {
        // Stays null when there are no rooms or the single room lacks a roomId, so the save click
        // then does nothing.
        if (loginJsonRoom != null) {
            String token = loginBean.getToken();
            String ownerId = loginBean.getOwnerId();
            String roomId = loginJsonRoom.roomId;
            chooseDefaultAddress(token, ownerId, roomId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHeader();
        showOwnerHouses();
    }

    private void initHeader() {
        tvTitle.setText("绑定信息确认");
    }

    private void showOwnerHouses() {
        List<LoginJson.Rooms> roomsList = loginBean.getRooms();
        if (roomsList != null) {
            int len = roomsList.size();
            if (len != 0) {
                // A lone room without a roomId builds no item at all: save is hidden and
                // loginJsonRoom stays null.
                if (1 == len) {
                    LoginJson.Rooms rooms = roomsList.get(0);
                    if (rooms.roomId == null) {
                        tvSaveAddress.setVisibility(View.GONE);
                        return;
                    }
                }
                inflater = LayoutInflater.from(this);
                for (int i = 0; i < len; i++) {
                    final LoginJson.Rooms rooms = roomsList.get(i);
                    View view = inflater.inflate(R.layout.register_success_item, null);
                    TextView ownerName = (TextView) view.findViewById(R.id.tv_owner_name);
                    TextView ownerAddress = (TextView) view.findViewById(R.id.tv_owner_address);
                    ImageView ivHouse = (ImageView) view.findViewById(R.id.iv_house);
                    final LinearLayout lls = (LinearLayout) view.findViewById(R.id.ll_btn_click);
                    // Child 0 is the toggle button and child 1 its label; both click handlers and
                    // the reset loop depend on this order.
                    final Button button = (Button) lls.getChildAt(0);
                    final TextView tv = (TextView) lls.getChildAt(1);
                    // The item index, which the click handlers compare to tell the tapped row from
                    // the others.
                    lls.setTag(i);
                    // The first room starts selected, so saving without any tap confirms room 0.
                    if (i == 0) {
                        button.setBackgroundResource(R.drawable.img_selected);
                        tv.setText("默认地址");
                        loginJsonRoom = rooms;
                    } else {
                        button.setBackgroundResource(R.drawable.img_choice);
                        tv.setText("设为默认地址");
                    }
                    // Marks this item selected and resets every other row in linearLayouts to the
                    // unselected image and text.
                    lls.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginJsonRoom = rooms;
                            button.setBackgroundResource(R.drawable.img_selected);
                            tv.setText("默认地址");
                            int linearLayoutsLen = linearLayouts.size();
                            for (int i = 0; i < linearLayoutsLen; i++) {
                                LinearLayout item = linearLayouts.get(i);
                                Button btnTmp = (Button) item.getChildAt(0);
                                TextView tvTmp = (TextView) item.getChildAt(1);
                                // The tapped row is skipped, e.g. with three items, tapping tag 1
                                // resets tags 0 and 2 only.
                                if (item.getTag() != lls.getTag()) {
                                    btnTmp.setBackgroundResource(R.drawable.img_choice);
                                    tvTmp.setText("设为默认地址");
                                }
                            }
                        }
                    });
                    // A Button handles its own taps rather than passing them to the row, so it
                    // needs the same selection logic as the row.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginJsonRoom = rooms;
                            button.setBackgroundResource(R.drawable.img_selected);
                            tv.setText("默认地址");
                            int linearLayoutsLen = linearLayouts.size();
                            for (int i = 0; i < linearLayoutsLen; i++) {
                                LinearLayout item = linearLayouts.get(i);
                                Button btnTmp = (Button) item.getChildAt(0);
                                TextView tvTmp = (TextView) item.getChildAt(1);
                                if (item.getTag() != lls.getTag()) {
                                    btnTmp.setBackgroundResource(R.drawable.img_choice);
                                    tvTmp.setText("设为默认地址");
                                }
                            }
                        }
                    });
                    // Html.fromHtml renders the value in coloured, bold, enlarged text; the owner
                    // name is the same for every item.
                    ownerName.setText(Html.fromHtml("姓名：" +
                            "<font color='#209E85'><b><big>"
                            + loginBean.getOwnerName()
                            + "</big></b></font>"));
                    // Joins community, building and room number with commas, e.g. "C,B,101".
                    ownerAddress.setText(Html.fromHtml("地址：" +
                            "<font color='#209E85'><b><big>"
                            + rooms.communityName + "," + rooms.buildName + "," + rooms.roomNo
                            + "</big></b></font>"));
                    ivHouse.setImageResource(R.mipmap.img_villa3x);
                    llMain.addView(view);
                }
                // Filled only after every item is added; the handlers read linearLayouts at click
                // time, so their earlier creation does not matter.
                getAllLinearLayout();
            }
        }
    }

    /**
     * Reaches each item's toggle row by position: item root, its first child, that child's second
     * child, then its first child. The tag comparison only works if this is the same row that
     * received its tag in showOwnerHouses, so changing register_success_item's nesting breaks
     * these casts or the selection reset.
     */
    private void getAllLinearLayout() {
        //        判断是否有itme
        int childLen = llMain.getChildCount();
        if (childLen != 0) {
            for (int i = 0; i < childLen; i++) {
                RelativeLayout parent = (RelativeLayout) llMain.getChildAt(i);
                LinearLayout subLlParent = (LinearLayout) ((RelativeLayout) parent.getChildAt(0)).getChildAt(1);
                LinearLayout subSubParent = (LinearLayout) subLlParent.getChildAt(0);
                linearLayouts.add(subSubParent);
            }
        }
    }

    /**
     * Sends the chosen room to confirmDefaultAddress. The progress bar shown here is dismissed on
     * a failed request or a status other than 1, or at the end of the login that follows. The
     * callback names are passed as strings and must match the public methods below exactly.
     */
    private void chooseDefaultAddress(String token, String ownerId, String roomId) {
        // Kept visible through the login that follows a successful save.
        showProcessBar();
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
        bp.methodName = "confirmDefaultAddress";
        bp.token = token;
        Map<String, String> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("ownerId", ownerId);
        bp.data = map;
        // The success and failure method names are looked up by string on this class.
        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.BindHouseDetailActivity",
                "chooseDefaultSuccessCallback",
                "chooseDefaultFailCallback", false);

        JDRYHttp.Post(this, bp, commonRes);
    }

    /**
     * Status 1 moves on to login with the progress bar still shown; any other status shows the
     * server message and ends the wait.
     */
    public void chooseDefaultSuccessCallback(String result) {
        Log.d("默认地址接口->", result);
        JSONObject jsonObject = JSON.parseObject(result);
        int state = jsonObject.getInteger("status");
        String msg = jsonObject.getString("message");
        if (1 == state) {
            login();
        } else {
            JdryMessageBox.jdryToast(this, msg);
            dismissProcessBar();
        }
    }

    /**
     * A connection failure ends the chain here with a generic message.
     */
    public void chooseDefaultFailCallback(Throwable ex) {
        dismissProcessBar();
        JdryMessageBox.jdryToast(this, "无法连接到服务器，请稍后再试！");
    }

    /**
     * Logs in again with the stored phone and password, so the token and room list reflect the
     * newly confirmed default; this request sets no token.
     */
    public void login() {
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
        bp.methodName = "ownerLogin";
        Map<String, String> map = new HashMap<>();
        map.put("username", loginBean.getPhone());
        map.put("password", loginBean.getPwd());
        bp.data = map;


        CommonRes commonRes = new CommonRes(this,
                "com.peltavo.ihv.activity.BindHouseDetailActivity",
                "loginSuccessCallBack",
                "loginFailCallback", false);
        JDRYHttp.Post(this, bp, commonRes);
    }

    /**
     * A parse failure shows an error and leaves loginResJson null, so nothing further runs. Status
     * 1 with data replaces the session and opens MainActivity.
     */
    public void loginSuccessCallBack(String str) {
        //        解析json获得token
        Gson json = new Gson();
        LoginJson loginResJson = null;
        try {
            loginResJson = json.fromJson(str, LoginJson.class);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProcessBar();
            JdryMessageBox.jdryToast(this, "获取数据失败！");
        }
        if (loginResJson != null) {
            int state = loginResJson.status;
            if (1 == state) {
                LoginJson.Data data = loginResJson.data;
                if (data != null && !"".equals(data)) {
                    initLoginBean(loginResJson);
                    // AppManager finishes all activities first, and MainActivity is then opened as
                    // the new screen.
                    AppManager.getAppManager().finishAllActivity();
                    openNewActivity(MainActivity.class);
                } else {
                    JdryMessageBox.jdryToast(this, "没有用户信息");
                    return;
                }
            } else {
                // Any status other than 1 shows the server's message and then ends the wait below.
                JdryMessageBox.jdryToast(this, loginResJson.message);
            }
            dismissProcessBar();
        }
    }

    /**
     * A failed login only ends the wait and shows no message.
     */
    public void loginFailCallback(Throwable ex) {
        dismissProcessBar();
    }

    /**
     * Copies the response into the singleton. The token sits at the top level of the response, and
     * phone and password are not in it at all, so they are carried over from the loginBean field.
     */
    private void initLoginBean(LoginJson loginJson) {
        LoginJson.Data data = loginJson.data;
        LoginBean.getInstance().setOwnerHeadImg(data.ownerHeadImg);
        LoginBean.getInstance().setOwnerId(data.ownerId);
        LoginBean.getInstance().setOwnerName(data.ownerName);
        LoginBean.getInstance().setOwnerNickName(data.ownerNickName);
        LoginBean.getInstance().setToken(loginJson.token);
        LoginBean.getInstance().setPhone(loginBean.getPhone());
        LoginBean.getInstance().setPwd(loginBean.getPwd());
        LoginBean.getInstance().setOwnerIdentity(data.ownerIdentity);
        LoginBean.getInstance().setRooms(loginJson.data.rooms);
        saveSerializeObject(LoginBean.getInstance());
    }

    /**
     * Serializes the bean and stores it under the key "loginJson" in private mode; any failure is
     * only logged, so the in-memory bean still holds the new session.
     */
    private void saveSerializeObject(LoginBean loginBean) {
        try {
            String str = JdryPersistence.serialize(loginBean);
            JdryPersistence.saveObject(this, str, "loginJson", MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
