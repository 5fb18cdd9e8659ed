/*
 * Shows the property-fee arrears of each room of the logged-in user, one pager page per room, and
 * starts payments for them. onCreate builds a page, an indicator dot and a PayHelper for each
 * room, then posts one arrears request per room; onResume posts them again. Each response is
 * matched back to its page by room id and either fills the list, total and balance or switches the
 * page to its no-arrears look, rebinding the prepay and pay-all buttons. Pay-all records the
 * room's charge ids in the shared PayMgtFeeBtnBean before paying, and payResult either persists
 * that record or swaps it for an empty marker.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.beans.PayCommonBean;
import com.peltavo.ihv.beans.PayMgtFeeBtnBean;
import com.peltavo.ihv.helper.PayBean;
import com.peltavo.ihv.helper.PayHelper;
import com.peltavo.ihv.helper.PayView;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.http.jsonentity.PayArrearageItemJson;
import com.peltavo.ihv.http.jsonentity.PayArrearageJson;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryPay;
import com.peltavo.ihv.util.JdryPayCallback;
import com.peltavo.ihv.util.JdryPersistence;
import com.peltavo.ihv.util.JdrySwipeRefresh;
import com.peltavo.ihv.util.MoneyUtils;
import com.peltavo.ihv.view.JdryRefreshLayout;
import com.peltavo.ihv.view.adapter.PayArrearageAdapter;
import com.peltavo.ihv.view.adapter.PayPagerAdapter;
import com.peltavo.ihv.system.SystemConstant;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements the pager listener to move the green dot, the refresh listener so pull-to-refresh
 * reloads the current page, and JdryPayCallback so payResult receives the outcome of the payment
 * started in goPay.
 */
@ContentView(R.layout.activity_pay)
public class PayActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, JdryPayCallback{



    /**
     * Bound by xUtils to the title bar's right button, which initTitle shows and labels as payment
     * history.
     */
    @Event(value = R.id.btn_sub_menu_right, parentId = R.layout.title_sub)
    private void subRightTitleClick(View view){
        openNewActivity(PayHistoryActivity.class);
    }

    @Event(value = R.id.iv_back_arrow, parentId = R.layout.title_sub)
    private void goBackImageClick(View view){
        closeActivity();
    }

    @ViewInject(R.id.vp_pay_page)
    private ViewPager vpView;

    @ViewInject(R.id.ll_indication_group)
    private LinearLayout llIndicationGroup;

    @ViewInject(value = R.id.tv_sub_menu_title, parentId = R.layout.title_sub)
    private TextView tvSubTitle;

    @ViewInject(value = R.id.btn_sub_menu_right, parentId = R.layout.title_sub)
    private TextView tvSubRightTitle;

    /**
     * Login singleton shared with the rest of the app. roomSize reads its room list once, when the
     * activity is constructed, so the number of pages and dots stays fixed for this activity.
     */
    private LoginBean loginBean = LoginBean.getInstance();

    private int roomSize = loginBean.getRooms().size();

    private int defaultSelectIndex = 0;

    private List<LoginJson.Rooms> roomsList = null;

    /**
     * Index of the page whose dot is green. onPageSelected updates it, and onRefresh uses it to
     * pick the page to reload.
     */
    private int pos = 0;

    /**
     * Room of the page now shown; the item-click handler passes it to the detail screen.
     */
    private LoginJson.Rooms pageRoomsObject = null;

    /**
     * One helper per room, added in room order, so index i matches pager page i and dot i.
     */
    private  List<PayHelper> payHelperList = new ArrayList<PayHelper>();

    /**
     * Room and charge ids of the last pay-all that reached goPay; updatePayMgtFeeBtnBean uses them
     * to undo that record when the payment is cancelled or fails.
     */
    private String currentClickRoomId = null;

    private String currentClickChargeIds = null;

    /**
     * Created lazily by goPay and overwritten on each payment; payResult hands it to the failure
     * screen.
     */
    private PayCommonBean payCommonBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initData();
        initFirstPageIndication();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests every room's arrears again each time the activity comes to the front, so pages
        // reflect payments made on other screens.
        for(int i = 0; i < roomSize; i++){
            LoginJson.Rooms rooms = roomsList.get(i);
            getArrearageList(rooms.roomId);
        }
    }

    private void initTitle(){
        tvSubTitle.setText("物业缴费");
        tvSubRightTitle.setVisibility(View.VISIBLE);
        tvSubRightTitle.setText("缴费历史");
    }

    private void initData(){
        // Must run before the loop, because it sets roomsList, which the loop reads, and creates
        // the helpers that the responses are matched against.
        initViewPager();

        for(int i = 0; i < roomSize; i++){
            LoginJson.Rooms rooms = roomsList.get(i);

            getArrearageList(rooms.roomId);

        }



    }

    private void initViewPager(){
        roomsList = loginBean.getRooms();

        // With no rooms no page, dot or adapter is created, and initFirstPageIndication then
        // returns at once.
        if(roomsList == null || roomSize == 0){
            return;
        }

        for(int i = 0; i < roomSize; i++){
            LoginJson.Rooms rooms = roomsList.get(i);

            // Each call appends one helper to payHelperList and rebuilds the whole dot row, so
            // after the loop there is one helper and one dot per room.
            initPageData(rooms, roomSize);

        }

        PayPagerAdapter jdryPagerAdapter = new PayPagerAdapter(payHelperList);

        vpView.setAdapter(jdryPagerAdapter);

        vpView.addOnPageChangeListener(this);

        // defaultSelectIndex is 0, and the dot and pageRoomsObject for that page are set
        // afterwards by initFirstPageIndication.
        vpView.setCurrentItem(defaultSelectIndex);

    }

    /**
     * The pager does not call onPageSelected for the initial page 0. So the first dot and
     * pageRoomsObject are set here. With no room page there is nothing to mark.
     */
    private void initFirstPageIndication(){
        if(payHelperList.size() == 0){
            return;
        }
        ((ImageView)llIndicationGroup.getChildAt(0))
                .setImageResource(R.mipmap.indication_green);

        pageRoomsObject = payHelperList.get(0).payView.rooms;
    }

    private void initPageData(final LoginJson.Rooms room, final int size){

        View view =LayoutInflater.from(this).inflate(R.layout.pay_fragment, null);

        TextView tvRooms = (TextView) view.findViewById(R.id.tv_room_name);
        tvRooms.setText(room.communityName+","+ room.buildName+","+room.roomNo);

        LayoutInflater inflaterIndication=getLayoutInflater();

        // Cleared on every call so repeated calls leave exactly size dots, not size times size.
        llIndicationGroup.removeAllViews();

        for(int i = 0; i < size; i++){
            ImageView imageView = (ImageView)inflaterIndication.inflate(R.layout.pay_fragment_indication, null);

            llIndicationGroup.addView(imageView);
        }

        ListView lvList = (ListView) view.findViewById(R.id.lv_pay);

        JdryRefreshLayout jdryRefreshLayout =
                (JdryRefreshLayout) view.findViewById(R.id.sfl_pay);
        JdrySwipeRefresh.setSwipeRefreshLayoutStyle(jdryRefreshLayout,this);

        TextView tvFee = (TextView) view.findViewById(R.id.tv_fee);
        TextView tvFeeDesc = (TextView) view.findViewById(R.id.tv_fee_title) ;
        TextView tvNoFee = (TextView) view.findViewById(R.id.tv_no_fee_tip);
        TextView tvPayInAdvance = (TextView) view.findViewById(R.id.tv_pay_in_advance);
        TextView tvFeeSum = (TextView) view.findViewById(R.id.tv_fee_sum) ;
        TextView tvPayAll = (TextView) view.findViewById(R.id.tv_pay_all) ;

        TextView tvNoDataTip = (TextView) view.findViewById(R.id.tv_no_data);



        // The response handlers later find this helper by comparing the room ids held in its bean,
        // view and adapter with the room id of a response.
        PayHelper payHelper = new PayHelper(this,room, 0);
        PayArrearageAdapter payAdapter = payHelper.payArrearageAdapter;

        PayView payView = payHelper.payView;
        payView.view = view;
        payView.tvRoomAddress = tvRooms;
        payView.listView = lvList;
        payView.swipeRefreshLayout = jdryRefreshLayout;
        payView.tvFee = tvFee;
        payView.tvNoFee = tvNoFee;
        payView.tvFeeDesc = tvFeeDesc;
        payView.tvPayInAdvanceBtn = tvPayInAdvance;
        payView.tvFeeSum = tvFeeSum;
        payView.tvPayAllBtn = tvPayAll;
        payView.tvNoDataTip = tvNoDataTip;
        // The adapter stays empty until processPageData passes it a list.
        payView.listView.setAdapter(payAdapter);

        payHelperList.add(payHelper);

        Map<String, String> map = new HashMap<String, String>();
        // A null value marks a room whose pay-all has not yet been used; the pay-all handler
        // treats null as pay now.
        map.put(room.roomId, null);
        // Appended to the shared list each time a page is built, and the pay-all handler acts on
        // the first entry that holds this room id.
        PayMgtFeeBtnBean.getInstance().getFeeBtnIds().add(map);
    }

    private void getArrearageList(String roomId){
        BasePara bp = new BasePara();
        Map<String, Object> map = new HashMap<String, Object>();
        bp.clsName = "com.peltavo.pms.chargeManager.controller.ChargeServiceInterface";
        bp.methodName = "getArrearInfoByRoom";
        bp.token = LoginBean.getInstance().getToken();
        bp.data = map;
        // Added after bp.data is assigned, which still works because bp.data refers to this same
        // map.
        map.put("roomId", roomId);

        // CommonRes gets this class's name and the two handler names as strings, and the handlers
        // below carry exactly these names.
        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.PayActivity",
                "httpSucessCallBack", "httpFailCallBack", false);

        JDRYHttp.Post(this, bp, commonRes);
    }

    /**
     * Every room's request reports here, so the response itself must say which room it is for.
     * status 1 means success; any other status only shows the server's message.
     */
    public void httpSucessCallBack(String result){

        JSONObject jsonObject = JSON.parseObject(result);
        int state = jsonObject.getInteger("status");
        String msg = jsonObject.getString("message");
        String data = jsonObject.getString("data");
        if(1 == state){
            PayArrearageJson payArrearageJsons
                    = JSON.parseObject(data, PayArrearageJson.class);
            if(payArrearageJsons != null){
                List<PayArrearageItemJson> payArrearageItemJsons = payArrearageJsons.arrearageInfo;
                if(payArrearageItemJsons == null || payArrearageItemJsons.size() == 0){
                    // With no arrears the room id comes from the top-level room_id of the
                    // response.
                    processNoArrearageData(payArrearageJsons);

                    return;
                }

                // With arrears the room id comes from the first item, so all items are taken to
                // belong to one room.
                String roomId = payArrearageItemJsons.
                        get(0).room_id;

                processPageData(payArrearageJsons, payArrearageItemJsons, roomId);

            }
        } else {
            JdryMessageBox.jdryToast(this, msg);
        }


    }

    /**
     * A failure of any room's request rebinds the prepay button on every page to a
     * connection-error toast, until a later success for that room binds it again.
     */
    public void httpFailCallBack(Throwable ex){
        goPayInAdvancePage();
    }

    private void processNoArrearageData(PayArrearageJson payArrearageJsons){
        PayBean payBean = null;
        PayView payView = null;
        String roomId = payArrearageJsons.room_id;
        // No break, so if several helpers held the same room id the last one would be used.
        for (PayHelper  payHelper: payHelperList) {
            if(payHelper.payBean.rooms.roomId.equals(roomId)){
                payBean = payHelper.payBean;
            }

            if(payHelper.payView.rooms.roomId.equals(roomId)){
                payView = payHelper.payView;
            }
        }
        payBean.propertyCharges = payArrearageJsons.total_price;
        final BigDecimal propertyCharges = payBean.propertyCharges;
        final BigDecimal payInAdvance = payArrearageJsons.amount;
        // Here any non-null balance is shown, zero included, while setPayView only shows a balance
        // above zero. A null balance leaves the balance views as they were.
        if(payInAdvance != null){
            payView.tvNoFee.setVisibility(View.GONE);
            payView.tvFee.setVisibility(View.VISIBLE);
            payView.tvFeeDesc.setVisibility(View.VISIBLE);
            payView.tvFee.setText("￥" + payInAdvance);
        }
        // No arrears (left): the page goes back to its no-data look, with no total to pay.
        payView.tvNoDataTip.setVisibility(View.VISIBLE);
        payView.swipeRefreshLayout.setVisibility(View.GONE);
        payView.tvFeeSum.setText("");
        // Removing the listener turns pay-all into a no-op while the room has no arrears.
        payView.tvPayAllBtn.setOnClickListener(null);
        payBean.payInAdvance = payInAdvance;
        final LoginJson.Rooms rooms = payView.rooms;
        payView.tvPayInAdvanceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("roomObject", rooms);
                // compareTo(...) > -1 means zero or more, so a total of 0.00 is passed on while a
                // negative total becomes an empty string. Example: 120.5 gives "120.5", -3 gives
                // "".
                if(propertyCharges != null
                        && !"".equals(propertyCharges)
                        && propertyCharges.compareTo(new BigDecimal(0)) > -1){
                    bundle.putString("propertyCharges", ""+String.valueOf(propertyCharges));
                } else{
                    bundle.putString("propertyCharges", "");
                }
                if(payInAdvance != null){
                    // Passes the plain number without the "￥" prefix, unlike setPayView, which
                    // passes the displayed text.
                    bundle.putString("feeFloat", payInAdvance.toString());
                } else{
                    bundle.putString("feeFloat", "0.00");
                }
                openNewActivity(PayInAdvanceActivity.class, bundle);
            }
        });

    }

    /**
     * Order matters: setPayBean stores the list the adapter is given next, and computes the total
     * and balance that setPayView reads.
     */
    private void processPageData(PayArrearageJson payArrearageJsons,
                                 List<PayArrearageItemJson>payArrearageItemJsons, String roomId){
        PayBean payBean = null;
        PayView payView = null;
        PayArrearageAdapter adapter = null;
        for (PayHelper  payHelper: payHelperList) {
            if(payHelper.payBean.rooms.roomId.equals(roomId)){
                payBean = payHelper.payBean;
            }

            if(payHelper.payView.rooms.roomId.equals(roomId)){
                payView = payHelper.payView;
            }

            if(payHelper.payArrearageAdapter.roomId.equals(roomId)){
                adapter = payHelper.payArrearageAdapter;
            }
        }

        setPayBean(payBean, payArrearageJsons, payArrearageItemJsons);

        adapter.update(payBean.payArrearageItemJsonList);

        setPayView(payArrearageJsons, payView, payBean, payArrearageItemJsons);


    }

    private void setPayBean(PayBean payBean, PayArrearageJson payArrearageJsons,
                            List<PayArrearageItemJson>payArrearageItemJsons){
        // Kept in the bean so the adapter and the pay-all handler work from the same list.
        payBean.payArrearageItemJsonList = payArrearageItemJsons;

        int size = payArrearageItemJsons.size();
        double sumPrice = 0;
        // Summed through add so that decimal amounts do not pick up binary rounding errors on the
        // way, e.g. 0.1 and 0.2 give 0.3, not 0.30000000000000004.
        for(int i = 0; i < size; i++){
            double arrearage_amount = payArrearageItemJsons.get(i).arrearage_amount.doubleValue();

            sumPrice = add(sumPrice, arrearage_amount);
        }

        BigDecimal payInAdvance = payArrearageJsons.amount;

        // Built from a double, so it holds that double's exact binary value; setPayView only reads
        // it back through doubleValue().
        payBean.arrearageAll = new BigDecimal(sumPrice);

        payBean.payInAdvance = payInAdvance;

    }

    /**
     * Converts through Double.toString so each value keeps its short decimal form, adds exactly,
     * then returns to double. Example: 0.1 and 0.2 become BigDecimal 0.1 and 0.2, sum 0.3,
     * returned as 0.3.
     */
    private double add(double v1,double v2){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));

        BigDecimal b2 = new BigDecimal(Double.toString(v2));


        return b1.add(b2).doubleValue();

    }
    /**
     * description: 将double类型转换成 #.00格式的String类型
     */
    public String formatDouble(double d) {
        // The pattern requires no integer digit, so values under 1 lose their leading zero: 0.5
        // gives ".50" and 0 gives ".00". setPayView puts that zero back.
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(d);
    }

    private void setPayView(PayArrearageJson payArrearageJsons,
                            PayView payView, PayBean payBean,
                            final List<PayArrearageItemJson>payArrearageItemJsons){

        payView.tvRoomAddress.setText(payView.rooms.communityName
                + "," + payView.rooms.buildName+","+payView.rooms.roomNo);
        TextView tvFeeSum =  payView.tvFeeSum;
        String moneyTotal = formatDouble(payBean.arrearageAll.doubleValue());
        int dot = moneyTotal.indexOf(".");
        // A dot at index 0 means the leading zero was dropped: ".50" is shown as "￥0.50", while
        // "1234.50" is shown as "￥1234.50".
        if(dot == 0){
            tvFeeSum.setText("￥0" + moneyTotal);
        } else{
            tvFeeSum.setText("￥" + moneyTotal);
        }


        TextView tvFee = payView.tvFee;
        BigDecimal feeFloat = payBean.payInAdvance;
        // compareTo(...) == 1 means strictly positive. Otherwise the balance views go back to
        // "no prepayment" and the balance text is cleared.
        if(feeFloat != null && feeFloat.compareTo(new BigDecimal(0)) == 1){
            tvFee.setVisibility(View.VISIBLE);
            tvFee.setText("￥" + feeFloat);
            payView.tvFeeDesc.setVisibility(View.VISIBLE);
            payView.tvNoFee.setVisibility(View.GONE);
        } else {
            tvFee.setVisibility(View.GONE);
            tvFee.setText("");
            payView.tvFeeDesc.setVisibility(View.GONE);
            payView.tvNoFee.setVisibility(View.VISIBLE);
        }



        payView.tvNoDataTip.setVisibility(View.GONE);

        payView.swipeRefreshLayout.setVisibility(View.VISIBLE);

        // position indexes the same list the adapter was given in processPageData, so the clicked
        // row and the item sent to the detail screen match.
        payView.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("pageFlag", 0);
                bundle.putSerializable("payArrearageItemJson", payArrearageItemJsons.get(position));
                // The room of the page on screen, which is the page the click came from.
                bundle.putSerializable("pageRoomsObject", pageRoomsObject);
                openNewActivity(PayDetailActivity.class, bundle);
            }
        });

        // Set again here because processPageData reaches this point without passing through
        // processNoArrearageData.
        payBean.propertyCharges = payArrearageJsons.total_price;
        final BigDecimal propertyCharges = payBean.propertyCharges;
        final LoginJson.Rooms rooms = payView.rooms;
        payView.tvPayInAdvanceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("roomObject", rooms);
                // Same rule as on the no-arrears page: a total of zero or more is passed as text,
                // a negative one as an empty string.
                if(propertyCharges != null
                        && !"".equals(propertyCharges)
                        && propertyCharges.compareTo(new BigDecimal(0)) > -1){
                    bundle.putString("propertyCharges", ""+String.valueOf(propertyCharges));
                } else{
                    bundle.putString("propertyCharges", "");
                }

                // Passes tvFee's displayed text. Whenever it was set to a balance, that text includes
                // the "￥" prefix; with no balance it is empty.
                bundle.putString("feeFloat", tvFee.getText().toString());
                openNewActivity(PayInAdvanceActivity.class, bundle);
            }
        });


        // Computed once when the page is bound, so the handler below compares the ids of this
        // response, not of a later one.
        final String chargeIds = getChargeIds(payArrearageItemJsons);
        final String roomId = payView.rooms.roomId;
        // Pay-all rules against the shared record, whose entries of other rooms are skipped. A null
        // entry means record these ids and pay. Equal ids mean they were already paid, so only a
        // toast is shown. Different ids mean record the new ids and pay again. The entry updated is
        // moved to the end of the list.
        payView.tvPayAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Map<String, String>> mapList = PayMgtFeeBtnBean.
                        getInstance().getFeeBtnIds();
                int size = mapList.size();
                for(int i = 0; i < size; i++){
                    Map<String, String> map = mapList.get(i);
                    if(!map.containsKey(roomId)){
                        continue;
                    }
                    String tmpChargeIds = map.get(roomId);
                    if(tmpChargeIds == null){
                        map.put(roomId, chargeIds);
                        // Removing and re-adding moves the entry to the end; the loop breaks right
                        // after, so the shifted indexes are never read.
                        PayMgtFeeBtnBean.getInstance().getFeeBtnIds().remove(i);
                        PayMgtFeeBtnBean.getInstance().getFeeBtnIds().add(map);
                        // goPay reads the formatted total, such as "￥0.50", from the sum view
                        // rather than the bean.
                        goPay(payView.tvFeeSum, chargeIds);

                        // Remembered so payResult can undo this record when the payment does not
                        // succeed.
                        setTmpRoomIdAndChargeIds(roomId, chargeIds);

                        break;
                    } else {
                        if(chargeIds.equals(tmpChargeIds)){
                            JdryMessageBox.jdryToast(PayActivity.this, "您已经缴费了");
                            break;
                        }

                        // the recorded charge ids differ from the current ones, so pay again
                        map.put(roomId, chargeIds);
                        PayMgtFeeBtnBean.getInstance().getFeeBtnIds().remove(i);
                        PayMgtFeeBtnBean.getInstance().getFeeBtnIds().add(map);
                        goPay(payView.tvFeeSum, chargeIds);

                        setTmpRoomIdAndChargeIds(roomId, chargeIds);

                        break;
                    }
                }
            }
        });
    }

    /**
     * Joins each item's charge_ids with commas and no trailing comma. Example: items "a", "b", "c"
     * give "a,b,c"; one item "a" gives "a"; an empty list gives "".
     */
    private String getChargeIds(List<PayArrearageItemJson>payArrearageItemJsons){
        String chargeIds = "";
        int size = payArrearageItemJsons.size();
        for(int i = 0; i < size; i++){
            chargeIds += payArrearageItemJsons.get(i).charge_ids;
            if(i == size -1){
                break;
            }
            chargeIds += ",";
        }

        return chargeIds;
    }

    private void goPay(TextView textView, String chargeIds){
        JdryPay jdryPay = new JdryPay(this);
        // Strips the currency sign, e.g. "￥0.50" becomes "0.50". An empty sum view, as left by
        // processNoArrearageData, stops here without paying.
        String amount = textView.getText().toString().replace("￥", "").trim();
        if(amount == null || "".equals(amount)){
            return;
        }
        int nAmount = MoneyUtils.getFormatMoney(amount);
        // A converted amount of 0 starts no payment.
        if(nAmount == 0){
            return;
        }
        Map<String, String> options = new HashMap<>();
        options.put("charge_ids", chargeIds);
        options.put("optionalType", "");
        // The result comes back through payResult, because this activity is the callback passed
        // here.
        jdryPay.pay(options, nAmount, "物业费用", this);

        // Holds what the failure screen needs; it is filled after pay is called and keeps the
        // values of the last payment.
        if(payCommonBean == null){
            payCommonBean = new PayCommonBean();
        }
        payCommonBean.chargeIds = chargeIds;
        payCommonBean.chargeTotal = amount;
        payCommonBean.chargeTypeName = "物业费用";
    }


    /**
     * Called on any request failure; it rebinds only the prepay buttons and leaves lists, totals
     * and the pay-all buttons as they were.
     */
    private void goPayInAdvancePage(){
        int size = payHelperList.size();
        for(int i = 0; i < size; i++){
            PayView payView = payHelperList.get(i).payView;


            payView.tvPayInAdvanceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JdryMessageBox.jdryToast(PayActivity.this, "无法连接到服务器，请稍后再试！");
                }
            });
        }
    }

    private void setTmpRoomIdAndChargeIds(String roomId, String chargeIds){
        currentClickRoomId = roomId;
        currentClickChargeIds = chargeIds;
    }

    /**
     * Undoes the record made by pay-all: the entry holding the last clicked ids for that room is
     * replaced by one holding "" for the room.
     */
    private void updatePayMgtFeeBtnBean(){
        List<Map<String, String>> mapList = PayMgtFeeBtnBean.getInstance().
                getFeeBtnIds();
        int size = mapList.size();
        if(size == 0){
            return;
        }
        for (Map<String, String> map: mapList) {
            // Entries for other rooms return null here, which never equals the stored ids, so they
            // are skipped.
            String tmpChargeIds = map.get(currentClickRoomId);

            if(currentClickChargeIds.equals(tmpChargeIds)){

                // Safe inside the for-each only because the loop breaks right after the list is
                // changed.
                PayMgtFeeBtnBean.getInstance().getFeeBtnIds().remove(map);
                Map<String, String> map1 = new HashMap<>();
                // An empty string rather than null, so the next pay-all click for this room takes
                // the different-ids branch and pays again.
                map1.put(currentClickRoomId, "");
                PayMgtFeeBtnBean.getInstance().getFeeBtnIds().add(map1);
                break;
            }

        }

    }

    private void savePayMgtFeeBtnBean(){
        PayMgtFeeBtnBean payMgtFeeBtnBean = PayMgtFeeBtnBean.getInstance();

        // Stores the whole shared record, including this payment's charge ids, so a later pay-all
        // for the same ids only shows the already-paid toast.
        saveSerializeObject(payMgtFeeBtnBean);

    }

    private void saveSerializeObject(PayMgtFeeBtnBean payMgtFeeBtnBean){
        try {
            String str = JdryPersistence.serialize(payMgtFeeBtnBean);
            // Any failure to serialize or save is only printed, and the in-memory record stays as
            // it is.
            JdryPersistence.saveObject( this, str,SystemConstant.PAY_MGT_KEY, SystemConstant.PAY_MGT_KEY_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Greens the new dot and greys the one at pos, then makes the new page current for refresh and
     * detail clicks.
     */
    @Override
    public void onPageSelected(int position) {
        ((ImageView)llIndicationGroup.getChildAt(position))
                .setImageResource(R.mipmap.indication_green);

        ((ImageView)llIndicationGroup.getChildAt(pos))
                .setImageResource(R.mipmap.indication_gray);
        pos = position;

        pageRoomsObject =payHelperList.get(position).payView.rooms;

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onRefresh() {
        // Only the page on screen is reloaded; pos selects its helper.
        SwipeRefreshLayout sfl = payHelperList.get(pos).payView.swipeRefreshLayout;
        if (sfl.isRefreshing()) {
            // The spinner is stopped at once rather than when the response arrives; the page is
            // refilled later by the response handlers.
            sfl.setRefreshing(false);
        }
        getArrearageList(payHelperList.get(pos).payView.rooms.roomId);
    }

    /**
     * Codes other than the four handled here change nothing.
     */
    @Override
    public void payResult(int code) {
        Bundle bundle = new Bundle();
        switch (code){
            case JdryPay.PAY_SUCESS:
                JdryMessageBox.jdryToast(PayActivity.this,
                        "支付成功");
                // On success the charge ids recorded by pay-all are kept and written to storage.
                savePayMgtFeeBtnBean();

                bundle.putInt("page_flag", 3);
                openNewActivity(PayManagerSuccessActivity.class, bundle);
                break;
            case JdryPay.PAY_CANCLE:
                JdryMessageBox.jdryToast(PayActivity.this,
                        "支付取消");

                // Cancel, failure and unknown errors all restore the record, so the same charges
                // can be paid again.
                updatePayMgtFeeBtnBean();

                break;
            case JdryPay.PAY_FAIL:
                JdryMessageBox.jdryToast(PayActivity.this,
                        "支付失败");
                updatePayMgtFeeBtnBean();

                bundle.putInt("page_flag", SystemConstant.PAY_MODEL_INDEX_FAIL);
                // Filled by the last goPay, with its charge ids, amount and fee type name.
                bundle.putSerializable("payCommonBean", payCommonBean);
                openNewActivity(PayManagerFailActivity.class, bundle);
                break;
            case JdryPay.PAY_OTHER:
                JdryMessageBox.jdryToast(PayActivity.this,
                        "未知支付错误");

                updatePayMgtFeeBtnBean();
                break;
        }
    }
}
