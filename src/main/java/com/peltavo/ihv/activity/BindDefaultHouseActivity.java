/*
 * Confirms which houses the logged-in user is bound to. On create it sets the title and decides
 * whether the add-address row is shown. It then builds one inflated row per room from the shared
 * LoginBean, with the room marked default moved to the top. Tapping the default-address text opens
 * the detail page, the add row opens the binding flow, and the back icon closes the page.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.system.SystemConstant;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 项目名称：IHV
 * 类描述：默认绑定房产Activity
 */
@ContentView(R.layout.activity_bind_default)
public class BindDefaultHouseActivity extends BaseActivity {
    @ViewInject(R.id.tv_default_address)
    private TextView tvDefaultAddress;
    @ViewInject(R.id.ll_address)
    private LinearLayout llMain;
    @ViewInject(R.id.ll_add_address)
    private LinearLayout llAddAddressBtn;
    @ViewInject(parentId = R.layout.title_sub,value = R.id.tv_sub_menu_title)
    private TextView tvTitle;

    /**
     * Shared login state; its rooms list is read here and also reordered in place by changeOrder.
     */
    private LoginBean loginBean=LoginBean.getInstance();
    /**
     * Set in initData before showOwnerHouses runs, which needs it to inflate rows.
     */
    private LayoutInflater inflater=null;

    @Event(value = {R.id.iv_go_back_sub},parentId = R.id.ll_sub_header)
    private void goBackClick(View view){
        closeActivity();
    }
    @Event(R.id.tv_default_address)
    private void tvDefaultAddressClick(View view){
        openNewActivity(BindHouseDetailActivity.class);
    }
    @Event(R.id.ll_add_address)
    private void addAddressBtnClick(View view){
        openNewActivity(BindHouseActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHeader();
        initData();

    }

    /**
     * 初始化头部
     */
    private void initHeader(){
        tvTitle.setText("绑定信息确认");
    }
    private void initData(){
        inflater=LayoutInflater.from(this);
        String ownerIdentity = loginBean.getOwnerIdentity();
        // Only owners get the visibility rule below; for others the add row keeps the visibility
        // the layout gives it. The rows are still listed afterwards for every identity.
        if(SystemConstant.IS_OWNER_FLAG.equals(ownerIdentity)){
            List<LoginJson.Rooms> loginBeanTmpList = loginBean.getRooms();
            if(loginBeanTmpList==null){
                llAddAddressBtn.setVisibility(View.VISIBLE);
            }else{
                int size=loginBeanTmpList.size();
                // The row is shown when there is no usable room: an empty list, or a single room
                // whose roomId is null. For example, one room with roomId "12" hides the row,
                // while two or more rooms hide it without checking any id.
                if(1>=size){
                    String roomId=size==0?null:loginBeanTmpList.get(0).roomId;
                    if(roomId!=null){
                        llAddAddressBtn.setVisibility(View.GONE);
                    }else{
                        llAddAddressBtn.setVisibility(View.VISIBLE);
                    }
                }else{
                    llAddAddressBtn.setVisibility(View.GONE);
                }
            }
        }
        //遍历添加组件
        showOwnerHouses();
    }

    /**
     * 用户绑定的房产信息
     */
    private void showOwnerHouses(){
        List<LoginJson.Rooms> roomsList = changeOrder();
        if(roomsList!=null){
            int len=roomsList.size();
            for (int i = 0; i <len ; i++) {
                final LoginJson.Rooms rooms = roomsList.get(i);
                View view=inflater.inflate(R.layout.register_success_item,null);
                TextView ownerName=(TextView)view.findViewById(R.id.tv_owner_name);
                TextView ownerAddress=(TextView)view.findViewById(R.id.tv_owner_address);
                ImageView ivHouse=(ImageView)view.findViewById(R.id.iv_house);
                LinearLayout lls = (LinearLayout)view.findViewById(R.id.ll_btn_click);
                Button button=(Button)lls.getChildAt(0);
                TextView tv=(TextView)lls.getChildAt(1);
                // The row's button holder is tagged with its position in the reordered list.
                lls.setTag(i);
                String defaultMark = rooms.defaultMark;
                button.setVisibility(View.GONE);
                // Only rooms with defaultMark "1" keep the label; the button is hidden on every
                // row.
                if("1".equals(defaultMark)){
                    tv.setText("默认地址");
                }else{
                    tv.setVisibility(View.GONE);
                }
                ownerName.setText(Html.fromHtml("姓名："+"<font color='#209E85'><b><big>"+loginBean.getOwnerName()+"</big></b></font>"));
                // The address joins community, building and room number with commas inside a
                // colored bold span. The name comes from the login state, so it is the same on
                // every row.
                ownerAddress.setText(Html.fromHtml("地址："+"<font color='#209E85'><b><big>"+rooms.communityName+","+rooms.buildName+","+rooms.roomNo+"</big></b></font>"));
                ivHouse.setImageResource(R.mipmap.img_villa3x);
                llMain.addView(view);
            }

        }
    }

    /**
     * 去拿默认插入且虚拟小区需要判断
     */
    private List<LoginJson.Rooms> changeOrder() {
        // The remove and insert below act on whatever list getRooms returns.
        List<LoginJson.Rooms> roomsList = loginBean.getRooms();
        List<LoginJson.Rooms> roomsArrayList =null;
        LoginJson.Rooms roomsTmp = null;
        // Null or empty input falls through and returns null, so showOwnerHouses adds no rows.
        if(roomsList==null){
        }else{
            int len=roomsList.size();
            if(len==0){
            }else{
                //长度为1且roomId为空时不显示默认地址
                if(1==len){
                    LoginJson.Rooms rooms = roomsList.get(0);
                    String roomId=rooms.roomId;
                    // A lone room without a roomId also returns null and hides the default-address
                    // text, so nothing is listed.
                    if(roomId==null){
                        tvDefaultAddress.setVisibility(View.GONE);
                        return roomsArrayList;
                    }
                }
                // Only the first room marked "1" is moved; the rest keep their order. For marks
                // ["0","1","0"] on rooms A, B, C the result is B, A, C. With no mark the list is
                // returned unchanged.
                for (int i = 0; i <len ; i++) {
                    LoginJson.Rooms rooms = roomsList.get(i);
                    String defaultMark = rooms.defaultMark;
                    if("1".equals(defaultMark)){
                        roomsTmp=rooms;
                        roomsList.remove(i);
                        break;
                    }
                }
                if(null!=roomsTmp){
                    roomsList.add(0,roomsTmp);
                }
                return roomsList;
            }
        }
        return roomsArrayList;
    }
}
