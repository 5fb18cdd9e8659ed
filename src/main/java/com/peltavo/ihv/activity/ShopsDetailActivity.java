/*
 * Shows a shop header from intent extras and a grid of that shop's goods fetched from the server,
 * with pull-to-refresh and a call button. onCreate reads the extras, wires the grid adapter, then
 * posts the goods request. The response arrives in the public success or fail callback, and each
 * of them stops the refresh spinner. The success callback replaces dataBeanList, which the grid
 * click handler indexes to open ShopsGoodsDetailActivity with the chosen item and the shop phone
 * number.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.beans.ShopDetailBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.util.ImageLoaderUtil;
import com.peltavo.ihv.util.JdryDataConverter;
import com.peltavo.ihv.util.JdryErrorParser;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdrySwipeRefresh;
import com.peltavo.ihv.view.JdryRefreshLayout;
import com.peltavo.ihv.view.ShowBottomPhone;
import com.peltavo.ihv.view.adapter.HomeGridViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shops_detail)
public class ShopsDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.gv_goods)
    private GridView gridView;

    @ViewInject(R.id.iv_company)
    private ImageView ivCompanyPic;

    @ViewInject(R.id.tv_company_desc)
    private TextView tvCompanyName;

    @ViewInject(R.id.tv_view_count)
    private TextView tvViewCount;

    @ViewInject(R.id.tv_shop_detail_right)
    private TextView tvRight;

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvTitle;

    @ViewInject(R.id.sfl_phone)
    private JdryRefreshLayout jdryRefreshLayout;

    /**
     * Shop id read from the extras and sent with every goods request; stays null when the activity
     * starts without extras.
     */
    private String companyId = null;
    private HomeGridViewAdapter homeGridViewAdapter = null;
    private String companyLogoUrl = null;
    /**
     * Phone text from the "telPhone" extra, used by the call button and passed on as "telphone" to
     * the goods detail page.
     */
    private String telephone = null;

    /**
     * Starts empty and is replaced, not appended to, by each successful response that has items,
     * so grid positions map straight to indexes here.
     */
    private List<ShopDetailBean.DataBean> dataBeanList = new ArrayList<>();

    @Event(value = R.id.img_back, parentId = R.layout.title_sub_2)
    private void goBackClick(View view) {
        closeActivity();
    }

    @Event(R.id.btn_call)
    private void btnCallClick(View view) {
        // A null or empty phone string gives a toast instead of the dialog; otherwise the string
        // is split by JdryDataConverter.splitImage and each piece is offered in the bottom phone
        // dialog.
        if(telephone!=null&&!"".equals(telephone)){
            String[] telPhones=JdryDataConverter.splitImage(telephone);
            WindowManager wm = this.getWindowManager();
            ShowBottomPhone showBottomPhone=new ShowBottomPhone(ShopsDetailActivity.this,wm,telPhones);
            showBottomPhone.showDialog();
        }else{
            JdryMessageBox.jdryToast(this,"没有电话号码");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JdrySwipeRefresh.setSwipeRefreshLayoutStyle(jdryRefreshLayout, this);
        this.tvTitle.setText("商铺");
        // Order matters: extras are read first so companyId is set before the request, and the
        // adapter is created before the request so the success callback has one to update.
        this.initPageParameter();
        this.initData();
        this.getGoodsList();
    }


    private void initPageParameter() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            this.companyId = bundle.getString("companyId");
            this.companyLogoUrl = bundle.getString("companyLogoUrl");
            this.telephone=bundle.getString("telPhone");
            String name = bundle.getString("name");
            this.tvCompanyName.setText(name);

            String summary = bundle.getString("summary");
            // An empty summary leaves the count view with its layout text.
            if(!TextUtils.isEmpty(summary)){
                this.tvViewCount.setText(summary);
            }
            //设置公司图片
            ImageLoaderUtil.setImageSrc(this.companyLogoUrl, ivCompanyPic,
                    ImageLoaderUtil.getDisplayImageOptions(
                            R.mipmap.img_pic_default,
                            R.mipmap.img_pic_default,
                            R.mipmap.img_pic_default));

        }
    }

    private void initData() {
        this.homeGridViewAdapter = new HomeGridViewAdapter(this);
        this.gridView.setAdapter(this.homeGridViewAdapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataBeanList, the same list last given to the adapter.
                ShopDetailBean.DataBean obj=dataBeanList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("obj",obj);
                // The key is spelled "telphone" here, matching the key ShopsGoodsDetailActivity
                // reads.
                bundle.putString("telphone",telephone);
               openNewActivity(ShopsGoodsDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the same request; the spinner is cleared through hideSwp from
        // either callback.
        this.getGoodsList();
    }

    private void getGoodsList() {
        BasePara bp = new BasePara();
        // The server is told which class and method to run by name; the data map carries only
        // companyId, and the token comes from the logged-in user.
        bp.clsName = "com.peltavo.pms.decocompany.app.DecoCompanyForApp";
        bp.methodName = "getGoodsList";
        bp.token = LoginBean.getInstance().getToken();
        Map<String, String> options = new HashMap<String, String>();
        options.put("companyId", this.companyId);
        bp.data = options;
        // The two callback names are given as strings and match the public methods below, so
        // renaming those methods means updating these strings too.
        CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.ShopsDetailActivity",
                "getHomeDecorationListSuccessCallBack", "getHomeDecorationListFailCallBack", false);
        JDRYHttp.Post(this, bp, commonRes);
    }

    public void getHomeDecorationListSuccessCallBack(String result) {
        this.hideSwp();
        if (TextUtils.isEmpty(result)) {
            this.toast("没有商品信息");
        } else {
            ShopDetailBean shopDetailBean = JSON.parseObject(result, ShopDetailBean.class);
            // A response with null or no items leaves the previous list, count and grid as they
            // were. For three items the right-hand label shows the count 3 and the adapter gets
            // the same list.
            if (shopDetailBean.getData() != null && shopDetailBean.getData().size() != 0) {
                this.dataBeanList = shopDetailBean.getData();
                this.tvRight.setText("总共" + dataBeanList.size() + "个");
                this.homeGridViewAdapter.update(dataBeanList);
            }
        }
    }

    public void getHomeDecorationListFailCallBack(Throwable ex) {
        // The error text comes from JdryErrorParser before the spinner is hidden.
        this.toast(JdryErrorParser.getHttpError(ex));
        this.hideSwp();
    }

    private void hideSwp() {
        // Only turns the spinner off when it is showing, so calling this when no refresh is
        // running does nothing.
        if (this.jdryRefreshLayout != null && this.jdryRefreshLayout.isRefreshing()) {
            this.jdryRefreshLayout.setRefreshing(false);
        }
    }

}
