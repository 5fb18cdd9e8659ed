/*
 * Lists a shop's qualification images, one row per item, from the serialized Qualify list in the
 * "qualify" extra. Tapping a row opens ImagePagerActivity on that single image, with no captions
 * and a different flag constant from the photos page.
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.http.jsonentity.HomeDecorationDetailJson;
import com.peltavo.ihv.system.SystemConstant;
import com.peltavo.ihv.view.adapter.HomeDecoDetailQualifyAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shops_qualify)
public class ShopsDetailQualifyActivity extends BaseActivity {

    @ViewInject(R.id.lv_photos)
    private ListView lvPhotos;

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvTitle;

    private HomeDecoDetailQualifyAdapter homeDecoDetailQualifyAdapter = null;
    private ArrayList<HomeDecorationDetailJson.Qualify> qualifyArrayList = new ArrayList<HomeDecorationDetailJson.Qualify>();

    @Event(value = R.id.img_back, parentId = R.layout.title_sub_2)
    private void goBackClick(View view) {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initHeader();
        this.initData();
    }

    private void initHeader() {
        this.tvTitle.setText("商铺");
    }

    public void initData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // Cleared, then replaced by the extra's list; if the extra is absent the list view
            // gets no adapter.
            if (this.qualifyArrayList != null) {
                this.qualifyArrayList.clear();
            }
            ArrayList<HomeDecorationDetailJson.Qualify> qualifies = (ArrayList<HomeDecorationDetailJson.Qualify>) intent.getSerializableExtra("qualify");
            if (qualifies != null) {
                this.qualifyArrayList = qualifies;
                this.homeDecoDetailQualifyAdapter = new HomeDecoDetailQualifyAdapter(this);
                this.homeDecoDetailQualifyAdapter.update(this.qualifyArrayList);
                this.lvPhotos.setAdapter(this.homeDecoDetailQualifyAdapter);
                this.lvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes qualifyArrayList, the same list handed to the adapter.
                        HomeDecorationDetailJson.Qualify qualify = qualifyArrayList.get(position);
                        // A one-element array, so the pager shows only this image and starts at
                        // index 0.
                        String[] strings={qualify.imgUrl};
                        imageBrower(0,strings);
                    }
                });
            }
        }
    }

    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        // setFlags overwrites all intent flags with this constant, which differs from the one the
        // photos page uses.
        intent.setFlags(SystemConstant.SHOPS_DETAIL_QUALIFY_IMAGE);
        startActivity(intent);
    }
}
