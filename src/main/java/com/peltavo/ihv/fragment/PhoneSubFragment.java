/*
 * Shows a fixed list of phone entries built from in-class arrays, with no network request. setFlag
 * chooses the set before the view is created. onViewCreated then fills the list and attaches an
 * adapter, and tapping a row dials that row's number.
 */
package com.peltavo.ihv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.PhoneSubBean;
import com.peltavo.ihv.util.JdryCall;
import com.peltavo.ihv.view.adapter.PhoneSubAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 呼叫频道fragment
 */
@ContentView(R.layout.fragment_phone_sub)
public class PhoneSubFragment extends BaseFragment {

    /**
     * Parallel arrays: entry i takes its logo, title and number from index i of each. The logo
     * array's length sets the loop bound, so the titles and numbers arrays must be at least as
     * long.
     */
    private int[] hvLogoIds = {R.mipmap.img_phone_happy_valley3x, R.mipmap.img_phone_porperty,
            R.mipmap.img_phone_golf, R.mipmap.img_phone_golf};
    private String[] hvTitles = {"示例销售中心", "示例管家", "示例球场", "示例球场"};
    private String[] hvNumbers = {"000-0000001", "000-0000002", "000-0000003", "000-0000004"};

    private int[] lifeLogoIds = {R.mipmap.img_phone_water, R.mipmap.img_phone_elec,
            R.mipmap.img_phone_gas, R.mipmap.img_phone_tv};
    private String[] lifeTitles = {"贵州供水公司", "贵州电网公司", "贵州燃气公司", "贵州广电"};
    private String[] lifeNumbers = {"96015", "95958", "96777", "96789"};

    /**
     * 0 selects the hv arrays; any other value selects the life arrays.
     */
    private int flag = 0;

    private List<PhoneSubBean> list = null;

    /**
     * Captured on the first view creation and used later by the row click listener.
     */
    private Context context = null;

    @ViewInject(R.id.lv_call)
    private ListView lvCall;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (context == null) {
            context = getContext();
        }
        initData();
        setAdapter();
    }

    /**
     * Takes effect only at the next onViewCreated, because initData reads flag only there.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    private void initData() {
        // The list is kept between calls and refilled, so a view created again on the same
        // instance shows each entry once.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();

        if (flag == 0) {
            // Example: flag 0 gives four rows, ending with the fourth hv title and number.
            int len = hvLogoIds.length;
            for (int i = 0; i < len; i++) {
                PhoneSubBean phoneSubBean = new PhoneSubBean();
                phoneSubBean.id = hvLogoIds[i];
                phoneSubBean.title = hvTitles[i];
                phoneSubBean.number = hvNumbers[i];
                list.add(phoneSubBean);
            }
        } else {
            int len = lifeLogoIds.length;
            for (int i = 0; i < len; i++) {
                PhoneSubBean phoneSubBean = new PhoneSubBean();
                phoneSubBean.id = lifeLogoIds[i];
                phoneSubBean.title = lifeTitles[i];
                phoneSubBean.number = lifeNumbers[i];
                list.add(phoneSubBean);
            }
        }
    }

    private void setAdapter() {
        PhoneSubAdapter phoneSubAdapter = new PhoneSubAdapter(getContext());
        lvCall.setAdapter(phoneSubAdapter);
        // The adapter gets the same list that the click listener indexes, so row i dials
        // list.get(i).number.
        phoneSubAdapter.refreshAdapter(list);
        lvCall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PhoneSubBean phoneSubBean = list.get(i);
                JdryCall.call(context, phoneSubBean.number);
            }
        });
    }
}
