/*
 * Shows one goods item passed from the shop page: price, name, HTML detail and an image banner,
 * plus a call button for the shop phone. initData reads the "obj" and "telphone" extras and fills
 * the views and the banner lists. onStart and onStop start and stop the banner's auto-play, so it
 * runs only while the page is visible.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.ShopDetailBean;
import com.peltavo.ihv.util.JdryDataConverter;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.view.GlideImageLoader;
import com.peltavo.ihv.view.HtmlTextView;
import com.peltavo.ihv.view.ShowBottomPhone;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shops_goods_detail)
public class ShopsGoodsDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_goods_desc)
    private TextView tv_goods_desc;


    @ViewInject(R.id.tv_goods_price)
    private TextView tv_goods_price;

    @ViewInject(R.id.icv_goods)
    private Banner imageCycleView;

    @ViewInject(R.id.tv_desc)
    private HtmlTextView tvDesc;

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;
    /**
     * Comes from the "telphone" extra set by the shop page's grid click.
     */
    private String telephone=null;
    /**
     * Image URLs handed to the banner, one per image of the item.
     */
    public List<String> cycleImgs = new ArrayList<>();
    public List<String> cycleImgsUrl = new ArrayList<>();
    /**
     * One title per image, each the item name, kept the same length as cycleImgs.
     */
    public List<String> cycleImgTitle = new ArrayList<>();
    @Event(value = R.id.img_back, parentId = R.layout.title_sub_2)
    private void goBackImageClick(View view) {
        closeActivity();
    }
    @Event(R.id.btn_call)
    private void btnCallClick(View view) {
        // Same handling as on the shop page: null or empty gives a toast; otherwise the split
        // numbers go to the bottom dialog.
        if(telephone!=null&&!"".equals(telephone)){
            String[] telPhones=JdryDataConverter.splitImage(telephone);
            WindowManager wm = this.getWindowManager();
            ShowBottomPhone showBottomPhone=new ShowBottomPhone(ShopsGoodsDetailActivity.this,wm,telPhones);
            showBottomPhone.showDialog();
        }else{
            JdryMessageBox.jdryToast(this,"没有电话号码");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tvSubTitle.setText("商铺详情");
        this.initData();
    }
    @Override
    public void onStart(){
        super.onStart();
        // Auto-play runs between onStart and onStop, so the banner does not keep cycling while the
        // page is hidden.
        imageCycleView.startAutoPlay();
    }
    @Override
    public void onStop(){
        super.onStop();
        imageCycleView.stopAutoPlay();
    }
    private void initData() {
        // Requires the extras bundle and a non-null obj, as put there by ShopsDetailActivity's
        // grid click.
        telephone=getIntent().getExtras().getString("telphone");
        ShopDetailBean.DataBean obj=(ShopDetailBean.DataBean) getIntent().getExtras().getSerializable("obj");
        tv_goods_price.setText("￥"+obj.getPrice());
        // Concatenating "" turns a null name into the text "null".
        tv_goods_desc.setText(obj.getName()+"");
        // An empty detail leaves the description view as laid out.
        if (!TextUtils.isEmpty(obj.getDetail())) {
            this.tvDesc.setHtmlFromString(obj.getDetail(), false);
        }
        List<ShopDetailBean.DataBean.ImgsBean> imgsBeanList=obj.getImgs();

        // With no images the banner is never configured or started.
        if(imgsBeanList!=null&&imgsBeanList.size()!=0){
            cycleImgs.clear();
            // For three images, cycleImgs and cycleImgTitle each get three entries, and every
            // title is the item name.
            for(int i=0;i<imgsBeanList.size();i++){
                cycleImgs.add(imgsBeanList.get(i).getImgUrl());
                cycleImgsUrl.add(imgsBeanList.get(i).getImgUrl());
                cycleImgTitle.add(obj.getName());
            }
            //设置内置样式
            imageCycleView.setBannerStyle(5);
            //设置图片加载器
            imageCycleView.setImageLoader(new GlideImageLoader());
            //设置图片网址或地址的集合
            imageCycleView.setImages(cycleImgs);
            //设置轮播的动画效果
            imageCycleView.setBannerAnimation(Transformer.DepthPage);
            //设置轮播图的标题集合
            imageCycleView.setBannerTitles(cycleImgTitle);
            //设置自动轮播及轮播间隔时间
            imageCycleView.isAutoPlay(true);
            // The delay is in milliseconds, so slides change every 3.5 seconds.
            imageCycleView.setDelayTime(3500);
            //设置指示器的位置
            imageCycleView.setIndicatorGravity(6);
            //启动轮播
            imageCycleView.start();

        }


    }


}
