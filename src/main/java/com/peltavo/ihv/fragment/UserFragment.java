/*
 * Shows the signed-in user's profile page and routes taps on its menu rows to other screens. Name,
 * identity label, bound-room count and head image come from the LoginBean singleton through
 * initData, which runs from both onViewCreated and onResume. onResume also re-reads the singleton
 * and posts a request whose reply fills the pending-payment badge and the in-progress counts. Most
 * menu handlers gate access through IdCheck in a fixed order. Visitors, and users without a
 * default room, are sent to showCancelDialog, whose OK button opens BindDefaultHouseActivity.
 */
package com.peltavo.ihv.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltavo.ihv.R;
import com.peltavo.ihv.activity.BindDefaultHouseActivity;
import com.peltavo.ihv.activity.ConsultListActivity;
import com.peltavo.ihv.activity.ForumActivity;
import com.peltavo.ihv.activity.HousekeepingListActivity;
import com.peltavo.ihv.activity.MyVisitorAuthHistoryActivity;
import com.peltavo.ihv.activity.PayActivity;
import com.peltavo.ihv.activity.RepairListActivity;
import com.peltavo.ihv.activity.SetActivity;
import com.peltavo.ihv.activity.UserAccountActivity;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.system.IdCheck;
import com.peltavo.ihv.system.SystemConstant;
import com.peltavo.ihv.util.ImageLoaderUtil;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.view.CircleImageView;
import com.peltavo.ihv.view.DialogPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人界面
 */
@ContentView(R.layout.fragment_user)
public class UserFragment extends BaseFragment {
    /**
     * Captured when the fragment is constructed and replaced in onResume, so initData reads the
     * singleton as it is after login or account changes.
     */
    private LoginBean loginBean = LoginBean.getInstance();
    /**
     * Written by initData from loginBean and compared there against the SystemConstant owner and
     * family flags to pick the identity label.
     */
    private String ownerIdentity = null;
    @ViewInject(R.id.iv_user_image)
    private CircleImageView ivUserImage;
    @ViewInject(R.id.tv_user_nick_name)
    private TextView tvUserName;
    @ViewInject(R.id.tv_is_bind)
    private TextView tvIsBind;
    @ViewInject(R.id.tv_degree)
    private TextView tvOwnerType;
    /**
     * Made visible by httpSuccessCallBack when the reply's chargeNum is above zero.
     */
    @ViewInject(R.id.pay_red_superscript)
    private TextView tvPayNumber;
    @ViewInject(R.id.tv_bind_info)
    private TextView tvBindInfo;
    @ViewInject(R.id.tv_repair_num)
    private TextView tvRepairNumber;
    @ViewInject(R.id.tv_hk_num)
    private TextView tvHKNumber;
    @ViewInject(R.id.tv_suggest_num)
    private TextView tvSuggestNum;

    /**
     * The head image and the my-account row both open UserAccountActivity.
     */
    @Event(R.id.iv_user_image)
    private void goLoginClick(View view) {
        openOtherActivity(getContext(), UserAccountActivity.class);
    }

    /**
     * 缴费管理点击跳转
     *
     * @param view
     */
    @Event(R.id.ll_pay_manage)
    private void payClick(View view) {

        // The visitor check comes first, then the default-room check, then the owner-only bind
        // check. A visitor with no room sees the bind prompt rather than the no-default-room
        // notice. A family member with a default room skips the bind check and goes straight to
        // PayActivity.
        boolean isVisitor = IdCheck.isVisitor();
        boolean isHasDefaultRoom = IdCheck.isHasDefaultRoom();
        boolean isOwner = IdCheck.isOwner();
        if (isVisitor) {
            // 游客
            showCancelDialog(0);
        } else if (!isHasDefaultRoom) {
            // 无默认房产
            showCancelDialog(1);
        } else {
            // 业主家属
            if (isOwner) {
                // 是业主
                boolean ownerIsBind = IdCheck.ownerIsBind();
                // When IdCheck.ownerIsBind returns false, the owner is stopped with a toast and
                // no screen opens.
                if (!ownerIsBind) {
                    // 信息不完整
                    JdryMessageBox.jdryToast(getContext(), "信息不完整，请联系物业");
                    // Returning here keeps PayActivity from opening for an owner whose binding is
                    // incomplete.
                    return;
                }
            }
            // Reached by any non-visitor with a default room, unless an unbound owner returned
            // above.
            openOtherActivity(getContext(), PayActivity.class);
        }
    }

    /**
     * 点击跳转到我的账户界面
     *
     * @param view
     */
    @Event(R.id.ll_my_account)
    private void myAccountClick(View view) {
        openOtherActivity(getContext(), UserAccountActivity.class);
    }

    /**
     * 房屋绑定点击跳转
     *
     * @param view
     */
    @Event(R.id.ll_is_bind)
    private void bindClick(View view) {

        // Unlike the other gated rows there is no default-room check, since this row itself leads
        // to the screen for setting a default house.
        boolean isVisitor = IdCheck.isVisitor();
        if (isVisitor) {
            // 游客
            showCancelDialog(0);
        } else {
            boolean isFamily = IdCheck.isFamily();
            if (isFamily) {
                // 家属
                openOtherActivity(getContext(), BindDefaultHouseActivity.class);
            } else {
                // 业主
                // 是否绑定
                boolean ownerIsBind = IdCheck.ownerIsBind();
                // Only owners reach this check; family members were sent to the bind screen in the
                // branch above without it.
                if (!ownerIsBind) {
                    // 房间信息不完整
                    JdryMessageBox.jdryToast(getContext(), "信息不完整，请联系物业");
                    return;
                }
                // An owner who passes the bind check opens the same screen a family member does.
                openOtherActivity(getContext(), BindDefaultHouseActivity.class);
            }
        }
    }

    /**
     * A flag of 1 shows the no-default-room notice with only an OK button. Every other value, and
     * 0 is the one used, shows the visitor prompt with OK and Cancel. In both cases OK opens
     * BindDefaultHouseActivity and closes the dialog.
     */
    private void showCancelDialog(int flag) {
        // Needs the fragment to be attached to an activity, which holds when this runs from a
        // click handler.
        WindowManager wm = UserFragment.this.getActivity().getWindowManager();
        final DialogPage dialogPage = new DialogPage(getContext(), wm, R.layout.dialog_common);
        dialogPage.showDialog(Gravity.CENTER);
        View dialogView = dialogPage.mDialogView;
        TextView tvDialogTip = (TextView) dialogView.findViewById(R.id.tv_dialog_tip);
        TextView tvOk = (TextView) dialogView.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancle);
        TextView tvLine = (TextView) dialogView.findViewById(R.id.tv_dialog_line);
        if (flag == 1) {
            // 无默认房产
            tvDialogTip.setText("您没有设置默认房产，请设置默认房产方能正常使用相关功能");
            // Hiding the cancel button and its divider leaves OK as the only way out of the
            // no-default-room notice.
            tvCancel.setVisibility(View.GONE);
            tvLine.setVisibility(View.GONE);
        } else {
            // 游客
            tvDialogTip.setText("您没有绑定房产，是否去绑定？");
            // The cancel listener is set only in the visitor branch, because flag 1 hides that
            // button.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPage.dismiss();
                }
            });
        }
        // This listener is set for both flags, so either variant leads to
        // BindDefaultHouseActivity.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOtherActivity(getContext(), BindDefaultHouseActivity.class);
                dialogPage.dismiss();
            }
        });
    }

    /**
     * 点击跳转到设置界面
     *
     * @param view
     */
    @Event(value = R.id.iv_right_button,parentId = R.id.title_bar)
    private void setClick(View view) {
        openOtherActivity(getContext(), SetActivity.class);
    }

    /**
     * 跳转到意见咨询界面
     *
     * @param view
     */
    @Event(R.id.ll_suggest)
    private void suggestClick(View view) {

        // Same gate and order as payClick, ending at ConsultListActivity.
        boolean isVisitor = IdCheck.isVisitor();
        boolean isHasDefaultRoom = IdCheck.isHasDefaultRoom();
        boolean isOwner = IdCheck.isOwner();
        if (isVisitor) {
            // 游客
            showCancelDialog(0);
        } else if (!isHasDefaultRoom) {
            // 无默认房产
            showCancelDialog(1);
        } else {
            // 业主家属
            if (isOwner) {
                // 是业主
                boolean ownerIsBind = IdCheck.ownerIsBind();
                if (!ownerIsBind) {
                    // 信息不完整
                    JdryMessageBox.jdryToast(getContext(), "信息不完整，请联系物业");
                    return;
                }
            }
            openOtherActivity(getContext(), ConsultListActivity.class);
        }
    }

    /**
     * 点击跳转到报修列表
     *
     * @param view
     */
    @Event(R.id.ll_repair)
    private void repairClick(View view) {

        // Same gate as payClick, ending at RepairListActivity.
        boolean isVisitor = IdCheck.isVisitor();
        boolean isHasDefaultRoom = IdCheck.isHasDefaultRoom();
        boolean isOwner = IdCheck.isOwner();
        if (isVisitor) {
            // 游客
            showCancelDialog(0);
        } else if (!isHasDefaultRoom) {
            // 无默认房产
            showCancelDialog(1);
        } else {
            // 业主家属
            if (isOwner) {
                // 是业主
                boolean ownerIsBind = IdCheck.ownerIsBind();
                if (!ownerIsBind) {
                    // 信息不完整
                    JdryMessageBox.jdryToast(getContext(), "信息不完整，请联系物业");
                    return;
                }
            }
            openOtherActivity(getContext(), RepairListActivity.class);
        }
    }

    /**
     * 点击跳转到家政预约列表
     * @param view
     */
    @Event(R.id.ll_housekeep)
    private void housekeepingClick(View view) {

        // Same gate as payClick, ending at HousekeepingListActivity.
        boolean isVisitor = IdCheck.isVisitor();
        boolean isHasDefaultRoom = IdCheck.isHasDefaultRoom();
        boolean isOwner = IdCheck.isOwner();
        if (isVisitor) {
            // 游客
            showCancelDialog(0);
        } else if (!isHasDefaultRoom) {
            // 无默认房产
            showCancelDialog(1);
        } else {
            // 业主家属
            if (isOwner) {
                // 是业主
                boolean ownerIsBind = IdCheck.ownerIsBind();
                if (!ownerIsBind) {
                    // 信息不完整
                    JdryMessageBox.jdryToast(getContext(), "信息不完整，请联系物业");
                    return;
                }
            }
            openOtherActivity(getContext(), HousekeepingListActivity.class);
        }
    }

    /**
     * 点击跳转到访客列表
     *
     * @param view
     */
    @Event(R.id.ll_visitor)
    private void visitorClick(View view) {

        // Same gate as payClick, ending at MyVisitorAuthHistoryActivity.
        boolean isVisitor = IdCheck.isVisitor();
        boolean isHasDefaultRoom = IdCheck.isHasDefaultRoom();
        boolean isOwner = IdCheck.isOwner();
        if (isVisitor) {
            // 游客
            showCancelDialog(0);
        } else if (!isHasDefaultRoom) {
            // 无默认房产
            showCancelDialog(1);
        } else {
            // 业主家属
            if (isOwner) {
                // 是业主
                boolean ownerIsBind = IdCheck.ownerIsBind();
                if (!ownerIsBind) {
                    // 信息不完整
                    JdryMessageBox.jdryToast(getContext(), "信息不完整，请联系物业");
                    return;
                }
            }
            openOtherActivity(getContext(), MyVisitorAuthHistoryActivity.class);
        }
    }

    /**
     * 点击跳转到我的论坛
     *
     * @param view
     */
    @Event(R.id.ll_my_bbs)
    private void myBBSClick(View view) {
        // Only visitors are stopped here; owners and family members open the forum with no
        // default-room or bind check.
        boolean isVisitor = IdCheck.isVisitor();
        if (isVisitor) {
            // 游客
            showCancelDialog(0);
        } else {
            // 业主和家属
            openOtherActivity(getContext(), ForumActivity.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the views from the already-held loginBean as soon as the layout exists, before any
        // network reply.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData repeats the work of onViewCreated with the fresh singleton, then getMyUserInfo
        // refreshes the server-side counts each time the page returns to the foreground.
        loginBean = LoginBean.getInstance();
        initData();
        getMyUserInfo();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With no login data the method returns before touching any view, so the layout's default
        // texts stay.
        if (loginBean == null || "".equals(loginBean)) {
            return;
        }

        tvUserName.setText(loginBean.getOwnerName());
        ownerIdentity = loginBean.getOwnerIdentity();
        // The owner flag always shows the bind label. The family flag shows it only per the room
        // rule below. Any other identity, including null, is labelled as a visitor.
        if (SystemConstant.IS_OWNER_FLAG.equals(ownerIdentity)) {
            // 业主身份
            tvIsBind.setVisibility(View.VISIBLE);
            tvOwnerType.setText("业主");
        } else if (SystemConstant.IS_FAMILY_FLAG.equals(ownerIdentity)) {
            // 家属身份
            List<LoginJson.Rooms> loginBeanTmpList = loginBean.getRooms();
            int size = loginBeanTmpList == null ? 0 : loginBeanTmpList.size();
            // For a family member with a single room, the bind label is shown only if that room's
            // id is non-empty. With more than one room it is always shown, with none never.
            if (1 == size) {
                String roomId = loginBeanTmpList.get(0).roomId;
                if (roomId != null && !"".equals(roomId)) {
                    tvIsBind.setVisibility(View.VISIBLE);
                }
            } else if (1 < size) {
                tvIsBind.setVisibility(View.VISIBLE);
            }
            tvOwnerType.setText("家属");
        } else {
            tvOwnerType.setText("游客");
        }

        // 已绑定的房屋
        List<LoginJson.Rooms> loginBeanList = loginBean.getRooms();
        if (loginBeanList != null) {
            int size = loginBeanList.size();
            // With one room, a non-null id shows the count "1", while a null id shows "未绑定" in the
            // bind label instead. No rooms, or two or more, show the count directly, e.g. 3 rooms
            // gives "3".
            if (1 == size) {
                String roomId = loginBeanList.get(0).roomId;
                if(roomId != null){
                    tvBindInfo.setText(size + "");
                }else {
                    tvIsBind.setText("未绑定");
                }
            }else{
                tvBindInfo.setText(size + "");
            }
        }
        // The image is loaded only for a non-empty URL, so without one the layout's own image
        // stays. The same default portrait is passed for all three display-option slots.
        String imageUrl = loginBean.getOwnerHeadImg();
        if (imageUrl != null && !"".equals(imageUrl)) {
            ImageLoaderUtil.setImageSrc(imageUrl, ivUserImage
                    , ImageLoaderUtil.getDisplayImageOptions(R.mipmap.img_portrait_default3x
                            , R.mipmap.img_portrait_default3x, R.mipmap.img_portrait_default3x));
        }
    }

    /**
     * 获取业主个人信息
     */
    private void getMyUserInfo() {
        // clsName and methodName are strings naming the server-side target of the request. The
        // token authorises the call.
        BasePara bp = new BasePara();
        bp.clsName = "com.peltavo.pms.basicInfo.view.OwnerInfoView";
        bp.methodName = "getMySettingPage";
        bp.token = LoginBean.getInstance().getToken();
        Map<String, Object> map = new HashMap<>();
        // roomId is sent as an array with one entry per room, in the same order as getRooms. Rooms
        // whose roomId is null stay in the array as null entries; no rooms send an empty array.
        List<LoginJson.Rooms> roomsList = LoginBean.getInstance().getRooms();
        int size = roomsList == null ? 0 : roomsList.size();
        String roomIds[] = new String[size];
        for (int i = 0; i < size; i++) {
            roomIds[i] = roomsList.get(i).roomId;
        }
        map.put("roomId", roomIds);
        // The phone from the singleton is sent next to the room ids.
        map.put("phone", LoginBean.getInstance().getPhone());
        bp.data = map;
        // The class name and both callback method names are passed as strings. Renaming this
        // class, httpSuccessCallBack or httpOnError means changing these strings to match.
        CommonRes commonRes = new CommonRes(getContext(), "com.peltavo.ihv.fragment.UserFragment"
                , "httpSuccessCallBack", "httpOnError", false);
        // Hands this fragment instance to CommonRes along with the names given above.
        commonRes.setObj(this);
        JDRYHttp.Post(getContext(), bp, commonRes);
    }

    public void httpSuccessCallBack(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        // getInteger returns an Integer that is unboxed into an int, so a reply without a status
        // field throws a NullPointerException here.
        int state = jsonObject.getInteger("status");
        JSONObject object = jsonObject.getJSONObject("data");
        // Only status 1 updates the views; any other status leaves the badge and counts as they
        // were.
        if (1 == state) {
            int payNum = object.getInteger("chargeNum");
            // With chargeNum 2 the badge is shown. With 0 it is not touched, so a badge made
            // visible by an earlier reply stays visible.
            if (payNum > 0) {
                tvPayNumber.setVisibility(View.VISIBLE);
            }
            String repairNum = object.getString("repairNum");
            // The count is shown as sent, e.g. a repairNum of 3 displays as "3项进行中".
            tvRepairNumber.setText(repairNum + "项进行中");
            String houseWorkNum = object.getString("houseWorkNum");
            tvHKNumber.setText(houseWorkNum + "项进行中");
            // compNum feeds the suggestion row, e.g. 4 displays as "4次".
            int consultNum = object.getInteger("compNum");
            tvSuggestNum.setText(consultNum + "次");
        }
    }

    public void httpOnError(Throwable ex) {
        // Every failure gives the same toast with no retry; the counts keep whatever an earlier
        // reply set.
        JdryMessageBox.jdryToast(getContext(), "无法连接到服务器，请稍后再试！");
    }
}
