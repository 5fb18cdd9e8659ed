/*
 * Lists a shop's photos grouped by type and opens an image pager for the tapped group. initData
 * takes the serialized DecoType list from the "photos" extra. getMap groups that list by imgType,
 * and each group becomes one list row; an empty list shows the no-data placeholder instead. A row
 * click builds parallel URL and caption arrays from that group and passes them to
 * ImagePagerActivity through imageBrower.
 */
package com.peltavo.ihv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.http.jsonentity.HomeDecorationDetailJson;
import com.peltavo.ihv.system.SystemConstant;
import com.peltavo.ihv.view.adapter.HomeDecoDetailPhotosAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shops_photos)
public class ShopsDetailPhotosActivity extends BaseActivity {

    @ViewInject(R.id.lv_photos)
    private ListView lvPhotos;

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvTitle;



    //没有网络图片
    @ViewInject(value = R.id.iv_net_exception, parentId = R.layout.no_net_or_data_or_err_info)
    private ImageView ivNetException;

    //没有网络或者数据等主信息提示
    @ViewInject(value = R.id.tv_main_info_tip, parentId = R.layout.no_net_or_data_or_err_info)
    private TextView tvMainNoDataTips;

    //没有网络或者数据等进一步信息提示
    @ViewInject(value = R.id.tv_extra_info_tip, parentId = R.layout.no_net_or_data_or_err_info)
    private TextView tvExtraInfoTips;

    @ViewInject(R.id.no_data_layout)
    private LinearLayout noDataLayout;

    private HomeDecoDetailPhotosAdapter homeDecoDetailPhotosAdapter = null;
    private ArrayList<HomeDecorationDetailJson.DecoType> decoTypeArrayList = new ArrayList<HomeDecorationDetailJson.DecoType>();
    /**
     * One inner list per imgType; a row's position in the ListView indexes this list.
     */
    private List<List<HomeDecorationDetailJson.DecoType>> listList = null;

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
            if (this.decoTypeArrayList != null) {
                // The field is cleared and then replaced by the extra's list, so nothing from an
                // earlier call is kept.
                this.decoTypeArrayList.clear();
            }
            ArrayList<HomeDecorationDetailJson.DecoType> decoTypes = (ArrayList<HomeDecorationDetailJson.DecoType>) intent.getSerializableExtra("photos");
            // If "photos" is absent, neither the list nor the placeholder is changed.
            if (decoTypes != null) {
                this.decoTypeArrayList = decoTypes;
                Map<String, List<HomeDecorationDetailJson.DecoType>> map = this.getMap();
                // HashMap values come in no defined order, so rows are not sorted by type or by
                // first appearance. Example: photos typed A, B, A give two rows, [A1, A2] and
                // [B1], in either order.
                Collection<List<HomeDecorationDetailJson.DecoType>> objects = map.values();
                this.listList = new ArrayList<List<HomeDecorationDetailJson.DecoType>>();
                Iterator<List<HomeDecorationDetailJson.DecoType>> iterator = objects.iterator();
                while (iterator.hasNext()) {
                    this.listList.add(iterator.next());
                }
                // The list is empty only when the extra held no photos, since every group holds at
                // least one item.
                if (this.listList == null || this.listList.size() == 0) {
                    this.lvPhotos.setVisibility(View.GONE);
                    this.noDataLayout.setVisibility(View.VISIBLE);
                    this.ivNetException.setImageResource(R.mipmap.img_empty3x);
                    this.tvMainNoDataTips.setText("没有家装装饰信息");
                    this.tvExtraInfoTips.setText("没有家装装饰信息,敬请关注！");

                } else {
                    this.homeDecoDetailPhotosAdapter = new HomeDecoDetailPhotosAdapter(this);
                    this.homeDecoDetailPhotosAdapter.refreshAdapter(this.listList);
                    this.lvPhotos.setAdapter(this.homeDecoDetailPhotosAdapter);
                    this.lvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            List<HomeDecorationDetailJson.DecoType> decoTypeList = listList.get(position);
                            int size = decoTypeList.size();
                            // Both arrays have one slot per photo in the group, so URL i and
                            // caption i belong to the same photo.
                            String[] imageUrlArras = new String[size];
                            String[] imageDescArras = new String[size];
                            for (int i = 0; i < size; i++) {
                                HomeDecorationDetailJson.DecoType decoType = decoTypeList.get(i);
                                imageUrlArras[i] = decoType.imgUrl;
                                imageDescArras[i] = decoType.imgSummary;
                            }
                            // The pager always opens at the group's first photo.
                            imageBrower(0, imageUrlArras, imageDescArras);
                        }
                    });
                }
            }
        }
    }

    private Map<String, List<HomeDecorationDetailJson.DecoType>> getMap() {
        Map<String, List<HomeDecorationDetailJson.DecoType>> mapList = new HashMap<String, List<HomeDecorationDetailJson.DecoType>>();
        // A null imgType is a valid HashMap key, so untyped photos form a group of their own;
        // order within a group follows the incoming list.
        for (HomeDecorationDetailJson.DecoType decoType : this.decoTypeArrayList) {
            String key = decoType.imgType;
            List<HomeDecorationDetailJson.DecoType> list = mapList.get(key);
            if (list == null) {
                list = new ArrayList<HomeDecorationDetailJson.DecoType>();
                mapList.put(key, list);
            }
            list.add(decoType);
        }
        return mapList;
    }

    private void imageBrower(int position, String[] urls, String[] imgDesc) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("image_desc", imgDesc);
        // setFlags replaces every flag on the intent with this constant, which the opened activity
        // can read back from its intent.
        intent.setFlags(SystemConstant.SHOPS_DETAIL_PHOTO_IMAGE);
        startActivity(intent);
    }


}
