/*
 * Lets the user pick device images. onCreate works out how many may still be chosen, queries the
 * media store for image paths minus those the caller already picked, and shows them in a grid. A
 * tap toggles a path in selectedPicture within maxCount and refreshes the done button's count and
 * the grid's check marks. Done returns the chosen paths as the activity result.
 */
package com.peltavo.ihv.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltavo.ihv.R;
import com.peltavo.ihv.util.ImageLoaderUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 选择本机图片：最多可选 3 - 已选张数，完成时以"intent_selected_picture"返回所选图片的文件路径
 */
@ContentView(R.layout.activity_select_picture)
public class SelectPictureActivity extends BaseActivity {
    /**
     * 最多可以发送的图片数
     */
    private static final int MAX_PICTURE = 3;

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;
    @ViewInject(R.id.gv_select_picture)
    private GridView gvPicture;
    @ViewInject(R.id.btn_select_picture_done)
    private Button btnDone;

    /**
     * 本机图片的路径（不含调用方已选的）
     */
    private ArrayList<String> pictureList = new ArrayList<>();
    /**
     * 本次选中的图片路径
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();
    /**
     * The picks left this time: MAX_PICTURE minus the caller's count. With 1 already chosen it is
     * 2; with 3 or more it is 0 or below, and every tap that would add a picture then toasts.
     */
    private int maxCount;
    private PictureAdapter pictureAdapter;

    @Event(value = R.id.iv_go_back_sub, parentId = R.id.ll_sub_header)
    private void goBackImageClick(View view) {
        closeActivity();
    }

    @Event(R.id.btn_select_picture_done)
    private void doneClick(View view) {
        Intent intent = new Intent();
        // The list goes through putExtra's Serializable overload; an empty list comes back if
        // nothing was picked.
        intent.putExtra("intent_selected_picture", selectedPicture);
        setResult(Activity.RESULT_OK, intent);
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvSubTitle.setText("选择图片");
        ArrayList<String> allSelectedPicture = getIntent().getStringArrayListExtra("allSelectedPicture");
        if (allSelectedPicture == null) {
            allSelectedPicture = new ArrayList<>();
        }
        maxCount = MAX_PICTURE - allSelectedPicture.size();
        // Pictures load before the adapter is set, so the grid's first layout already has them.
        // updateDoneButton needs maxCount, which was set just above.
        loadPictures(allSelectedPicture);
        updateDoneButton();
        pictureAdapter = new PictureAdapter();
        gvPicture.setAdapter(pictureAdapter);
        gvPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = pictureList.get(position);
                // A path already chosen is always removed, even at the limit, so the user can swap
                // one picture for another.
                if (selectedPicture.contains(path)) {
                    selectedPicture.remove(path);
                } else if (selectedPicture.size() < maxCount) {
                    selectedPicture.add(path);
                } else {
                    // At the limit nothing changed, so the return skips the button and grid
                    // refresh.
                    toast("你最多只能选择" + maxCount + "张图片");
                    return;
                }
                updateDoneButton();
                pictureAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 查询本机图片（新的在前）
     */
    private void loadPictures(ArrayList<String> allSelectedPicture) {
        // Only the DATA column, the file path, is read, newest first by DATE_ADDED; a null cursor
        // leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // A path the caller already chose is left out, so it cannot be picked twice.
            if (path != null && !allSelectedPicture.contains(path)) {
                pictureList.add(path);
            }
        }
        cursor.close();
    }

    private void updateDoneButton() {
        // For example, two picks with maxCount 3 read 完成(2/3).
        btnDone.setText("完成(" + selectedPicture.size() + "/" + maxCount + ")");
    }

    private class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pictureList.size();
        }

        @Override
        public Object getItem(int position) {
            return pictureList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The grid reuses rows, so the image and the check mark are set on every call and a
            // recycled row never keeps the previous picture's state.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.select_picture_item, parent, false);
            }
            ImageView ivPicture = (ImageView) convertView.findViewById(R.id.iv_select_picture);
            ImageView ivCheck = (ImageView) convertView.findViewById(R.id.iv_select_picture_check);
            String path = pictureList.get(position);
            ImageLoader.getInstance().displayImage("file://" + path, ivPicture, ImageLoaderUtil.getUploadDisplayImageOptions());
            ivCheck.setImageResource(selectedPicture.contains(path) ? R.drawable.img_selected : R.drawable.img_choice);
            return convertView;
        }
    }
}
