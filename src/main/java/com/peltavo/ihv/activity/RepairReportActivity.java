/*
 * Builds a repair-report screen where the user picks up to three photos, writes a description and
 * confirms contact, phone and address, then submits in two network steps. Chosen photo paths live
 * in allSelectedPicture, and updateUI rebuilds the thumbnail row from that list after every
 * change. Submitting validates the fields, shows a progress bar and uploads any photos; on a
 * success status fileUploadSucess passes the returned URLs to httpRepair, which posts the report.
 * With no photos, httpRepair is called directly. The result handlers are handed to CommonFileRes
 * and CommonRes as class and method name strings, so those strings must match the public method
 * names here.
 */
package com.peltavo.ihv.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.alibaba.fastjson.JSON;
import com.peltavo.ihv.http.jsonentity.BaseResJson;
import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.http.jsonentity.UploadPicJson;
import com.peltavo.ihv.http.response.CommonFileRes;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.system.JdryConfig;
import com.peltavo.ihv.util.DisplayUtil;
import com.peltavo.ihv.util.ImageLoaderUtil;
import com.peltavo.ihv.util.JdryDataConverter;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryOnClickListener;
import com.peltavo.ihv.util.PhoneNumberUtil;
import com.peltavo.ihv.view.JdryProgressBar;
import com.peltavo.ihv.view.emojiFilter.EmojiFilter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_repair_report)
public class RepairReportActivity extends BaseActivity {
    /**
     * Request code for RepairInfoEditActivity, kept distinct from REQUEST_PICK (0) so
     * onActivityResult can tell the two screens apart.
     */
    public static final int INFO_EDIT = 1;

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvTitle;
    @ViewInject(parentId = R.layout.title_sub, value = R.id.btn_sub_menu_right)
    private TextView tvRight;
    @ViewInject(R.id.ll_imgs_wrap)
    private LinearLayout llImgsWrap;
    /**
     * The single "add photo" tile, inflated once in initImgSelect and re-added by updateUI after
     * the thumbnails; it is moved, not copied, on each rebuild.
     */
    private LinearLayout llImgSelect = null;

    @ViewInject(R.id.tv_img_left)
    private TextView tvImgLeft;
    @ViewInject(R.id.tv_input_tip)
    private TextView tvInputTip; //提示还可以输入多少字
    @ViewInject(R.id.et_des)
    private EditText etDes;
    @ViewInject(R.id.tv_report_repair)
    private TextView tvReportRepair;
    @ViewInject(R.id.tv_contact)
    private TextView tvContact;
    @ViewInject(R.id.tv_phone_number)
    private TextView tvPhoneNumber;
    @ViewInject(R.id.tv_addr)
    private TextView tvAddr;

    private final int DISPLAY_MARGIN_DP = 24;
    private final int IMAGE_MARGIN_RIGHT_DP = 4;
    /**
     * Holds the pixel values derived in initImageDispalySize. lp is the square, margin-free size
     * used for the add tile and the third thumbnail.
     */
    private float imageMarginRightPx = 0;
    private float showWidth;//显示宽度
    private float imageWidth;
    LinearLayout.LayoutParams lp = null; //显示的图片宽高

    private static final int REQUEST_PICK = 0;
    /**
     * Local file paths of every chosen photo, in pick order, without duplicates. It drives the
     * thumbnail row, the count shown to the user and the upload.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<String>();
    /**
     * Only the batch returned by the most recent picker result, which is merged into
     * allSelectedPicture.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();

    /**
     * Created only when uploadImages passes validation. The upload and report callbacks dismiss
     * it, so they rely on uploadImages having run first.
     */
    private JdryProgressBar processBar = null;//数据请求的loading框
    private String mAddr = "";
    /**
     * Address returned by the info editor. tvAddr is what the report actually reads.
     */
    private String updateAddr = null;

    @Event(parentId = R.layout.title_sub, value = R.id.btn_sub_menu_back)
    private void backOnClick(View view) {
        closeActivity();
    }

    @Event(R.id.ime_to_repair_edit)
    private void editInfoOnClick(View view) {
        repairInfoEditClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHeader();
        initBtn();
        // initImageDispalySize must run before initImgSelect, because the add tile takes its size
        // from lp. initImgSelect must run before updateUI, which adds that tile to the row.
        initImageDispalySize();
        initImgSelect();
        updateUI();
        initData();
    }

    private void initBtn() {
        tvReportRepair.setOnClickListener(new JdryOnClickListener() {
            @Override
            public void JdryOnClick(View v) {//开始提交
                uploadImages();
            }
        });

        etDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The remaining count is 256 minus the current length, recomputed on every edit.
                // For example, 10 typed characters show 246.
                tvInputTip.setText("还可以输入" + (256 - s.length()) + "个字");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initHeader() {
        tvTitle.setText("报障报修");
    }

    private void initImageDispalySize() {
        Point point = DisplayUtil.getDisplaySize(this);
        imageMarginRightPx = DisplayUtil.dip2px(this, IMAGE_MARGIN_RIGHT_DP);
        // Example: on a 1080 px wide screen where 24dp is 72 px, 4dp is 12 px and 1dp is 3 px,
        // showWidth = 1080 - 144 = 936 and imageWidth = (936 - 24 - 3) / 3 = 303.
        showWidth = point.x - DisplayUtil.dip2px(this, DISPLAY_MARGIN_DP) * 2;
        //三张图片平分显示宽度，扣除两个右边距和1dp余量
        imageWidth = (showWidth - imageMarginRightPx * 2 - DisplayUtil.dip2px(this, 1)) / 3;
        // The int casts truncate, so three squares plus two margins never exceed showWidth.
        lp = new LinearLayout.LayoutParams((int) imageWidth, (int) imageWidth);
    }

    private void initImgSelect() {
        // The tile is inflated with no parent so that updateUI can attach it to llImgsWrap.
        llImgSelect = (LinearLayout) getLayoutInflater().inflate(R.layout.image_select, null);
        llImgSelect.setLayoutParams(lp);
        llImgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectClick();
            }
        });
    }

    private void initData() {
        String formatPhoneNumber = PhoneNumberUtil.format(LoginBean.getInstance().getPhone());
        tvPhoneNumber.setText(formatPhoneNumber);
        tvContact.setText(LoginBean.getInstance().getOwnerName());
        //默认房产信息填充
        LoginJson.Rooms room = LoginBean.getInstance().getDefaultRoom();
        if (room != null) {
            String addr = room.communityName + "," + room.buildName + "," + room.roomNo;
            tvAddr.setText(addr);
        }
    }

    /**
     * The layout must keep a RelativeLayout at child 0, with the image at its child 0 and the
     * delete button at child 1. The RelativeLayout is tagged with the path so deleteImgClick can
     * find which photo to remove from the delete button's parent.
     */
    private LinearLayout getImage(String src, int index) {
        LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.image_display, null);
        ll.setLayoutParams(getParamsWithIndex(index));

        RelativeLayout rl = (RelativeLayout) ll.getChildAt(0);
        rl.setTag(src);

        ImageView ivImage = (ImageView) rl.getChildAt(0);
        ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage("file://" + src, ivImage, ImageLoaderUtil.getUploadDisplayImageOptions());

        ImageView ivDelete = (ImageView) rl.getChildAt(1);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImgClick(v);
            }
        });

        return ll;
    }

    //前两张图片有右边距，第三张无右边距
    private LinearLayout.LayoutParams getParamsWithIndex(int index) {
        LinearLayout.LayoutParams lp;

        // Only the first two slots get a right margin, so three photos fill the row exactly. Each
        // margined slot gets fresh params, while slot 2 and beyond share lp.
        if (0 == index || 1 == index) {
            ViewGroup.MarginLayoutParams tempLp = new ViewGroup.MarginLayoutParams((int) imageWidth, (int) imageWidth);
            tempLp.setMargins(0, 0, (int) imageMarginRightPx, 0);
            lp = new LinearLayout.LayoutParams(tempLp);
        } else {
            lp = this.lp;
        }

        return lp;
    }

    private void deleteImgClick(View v) {
        RelativeLayout rl = (RelativeLayout) v.getParent();
        String path = (String) rl.getTag();

        String tmp;
        int size = allSelectedPicture.size();
        // At most one entry is removed, which is enough because onActivityResult never adds a path
        // twice. The row is rebuilt afterwards so the remaining photos shift left and take their
        // new margins.
        for (int i = 0; i < size; i++) {
            tmp = allSelectedPicture.get(i);
            if (tmp.equals(path)) {
                allSelectedPicture.remove(i);
                break;
            }
        }

        updateUI();
    }

    //更新还可发送的图片数量
    private void updateLeftString(int count) {
        // For example, with one photo chosen the text offers 2 more.
        String str = "你还可以发送" + String.valueOf(3 - count) + "张图片";
        tvImgLeft.setText(str);
    }

    private void selectClick() {
        {
            Intent intent = new Intent();
            intent.setClass(RepairReportActivity.this, SelectPictureActivity.class);

            Bundle bundle = new Bundle();
            // The current selection is passed to the picker so it can show what is already chosen.
            bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
            intent.putExtras(bundle);

            int count = allSelectedPicture.size();
            // With three photos already chosen, the picker is not opened.
            if (count < 3) {
                startActivityForResult(intent, REQUEST_PICK);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK is handled as a picker result. The editor's data is read only when the
        // result code is not RESULT_OK and the request was INFO_EDIT.
        if (resultCode == Activity.RESULT_OK) {
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            for (String str : selectedPicture) {
                // Merges the batch in picker order while skipping paths already chosen. For
                // example, {a, b} plus {b, c} gives {a, b, c}.
                if (!allSelectedPicture.contains(str)) {
                    allSelectedPicture.add(str);
                }
            }
            updateUI();
        } else {
            if (requestCode == INFO_EDIT) {//返回修改的数据
                if (data != null) {
                    Bundle bl = data.getExtras();
                    tvContact.setText(bl.getString("contact"));
                    tvPhoneNumber.setText(bl.getString("phoneNumber"));
                    updateAddr = bl.getString("addr");
                    tvAddr.setText(updateAddr);
                }
            }
        }
    }

    private void updateUI() {
        // The row is rebuilt from scratch on every change, so the views always mirror
        // allSelectedPicture.
        llImgsWrap.removeAllViews();

        int i;
        int count = allSelectedPicture.size();
        for (i = 0; i < count; i++) {
            String url = allSelectedPicture.get(i);
            LinearLayout ll = getImage(url, i);
            llImgsWrap.addView(ll, i);
        }
        // The add tile is hidden once exactly three photos are chosen. Otherwise it goes at index
        // count, after the thumbnails.
        if (3 != count) {
            // Android will not add a view that already has a parent, so the tile is detached from
            // wherever it was before being re-added.
            LinearLayout parent = (LinearLayout) llImgSelect.getParent();
            if (null != parent) {
                parent.removeView(llImgSelect);
            }
            llImgsWrap.addView(llImgSelect, i);
        }

        updateLeftString(count);
    }


    private void repairInfoEditClick(View view) {
        Intent intent = new Intent();
        intent.setClass(RepairReportActivity.this, RepairInfoEditActivity.class);

        //获取的内容需要传到编辑界面
        Bundle bundle = new Bundle();
        // The currently shown values seed the editor. Its result is applied in onActivityResult.
        bundle.putString("contact", tvContact.getText().toString());
        bundle.putString("phoneNumber", tvPhoneNumber.getText().toString());
        bundle.putString("addr", tvAddr.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, INFO_EDIT);
    }

    /**
     * Checks run in this order: address, contact, phone, description, then emoji. The first
     * failure shows a toast and returns before the progress bar appears, so nothing is sent.
     */
    public void uploadImages() {
        String addr = tvAddr.getText().toString();
        if (addr == null || "".equals(addr)) {
            JdryMessageBox.jdryToast(RepairReportActivity.this, "现场地址不能为空!");
            return;
        }
        String contact = tvContact.getText().toString();
        if (contact == null || "".equals(contact)) {
            JdryMessageBox.jdryToast(RepairReportActivity.this, "联系人不能为空!");
            return;
        }
        String phoneNumber = tvPhoneNumber.getText().toString();
        if (phoneNumber == null || "".equals(phoneNumber)) {
            JdryMessageBox.jdryToast(RepairReportActivity.this, "联系电话不能为空！");
            return;
        }
        String des = etDes.getText().toString();
        if (des == null || "".equals(des)) {
            JdryMessageBox.jdryToast(RepairReportActivity.this, "描述不能为空!");
            return;
        }

        //当描述含有表情
        boolean isEmoji = EmojiFilter.isEmoji(etDes.getText().toString());
        if (isEmoji) {
            JdryMessageBox.jdryToast(RepairReportActivity.this, "描述中不能输入表情");
            return;
        }

        processBar = JdryProgressBar.show(RepairReportActivity.this);
        int count = allSelectedPicture.size();
        String[] paths;
        if (count > 0) {
            // Photos go in one upload call. Its result arrives in fileUploadSucess, the method
            // named in CommonFileRes.
            paths = allSelectedPicture.toArray(new String[count]);
            CommonFileRes commonFileRes = new CommonFileRes(RepairReportActivity.this, "com.peltavo.ihv.activity.RepairReportActivity", "fileUploadSucess");
            String url = JdryConfig.getImgUrl("repair");
            JDRYHttp.uploadImg(paths, url, commonFileRes);
        } else {
            //没有图片时直接提交报修
            httpRepair(null);
        }
    }

    /**
     * Gson gives null for an empty result, which only dismisses the bar. A status of 1 passes the
     * data string of returned image URLs on to httpRepair, which keeps the bar showing until the
     * report call ends. Any other status shows the server's message, and a parse error just
     * dismisses the bar.
     */
    public void fileUploadSucess(String result) {
        Gson gson = new Gson();

        try {
            UploadPicJson uploadPicJson = gson.fromJson(result, UploadPicJson.class);
            if (uploadPicJson == null) {
                processBar.dismiss();
            } else {
                int state = uploadPicJson.status;
                if (1 == state) {
                    httpRepair(uploadPicJson.data);
                } else {
                    processBar.dismiss();
                    JdryMessageBox.jdryToast(RepairReportActivity.this, uploadPicJson.message);
                }
            }
        } catch (Exception ex) {
            processBar.dismiss();
            ex.printStackTrace();
        }
    }


    /**
     * The contact, phone and address shown on screen are appended to the description with labels
     * and sent together in mtn_detail. in_call uses the login phone, not the edited one.
     */
    private void httpRepair(String urls) {
        String address = "";
        //描述后附加现场联系人、联系电话和地址
        String temp = etDes.getText().toString();
        temp += (" 现场联系人: ");
        temp += tvContact.getText().toString();
        temp += (" 现场联系电话: ");
        temp += tvPhoneNumber.getText().toString();
        temp += (" 地址: ");
        temp += tvAddr.getText().toString();
        BasePara bp = new BasePara();
        Map<String, String> data = new HashMap<String, String>();

        bp.clsName = "com.peltavo.pms.assignWork.controller.AssignWorkServiceInterface";
        bp.methodName = "getComplaintAndSuggestion";
        bp.token = LoginBean.getInstance().getToken();
        bp.data = data;

        data.put("event_source", "1");
        data.put("event_type", "0");
        data.put("in_call", LoginBean.getInstance().getPhone());
        data.put("address", address);
        data.put("mtn_detail", temp);//描述

        String img_url = null;
        // With no photos, img_url is an empty JSON array. Otherwise the upload's URL string is
        // split by JdryDataConverter and serialized with fastjson into a JSON array string.
        if (null == urls) {
            data.put("img_url", "[]");
        } else {
            //urls是图片上传接口返回的
            img_url = JSON.toJSONString(JdryDataConverter.splitImage(urls));
            data.put("img_url", img_url);
        }

        // The last argument is false because processBar is already showing from uploadImages.
        CommonRes commonRes = new CommonRes(RepairReportActivity.this
                , "com.peltavo.ihv.activity.RepairReportActivity"
                , "repairReportSucessCallBack"
                , "onError"
                , false);
        JDRYHttp.Post(RepairReportActivity.this, bp, commonRes);
    }

    /**
     * The bar is dismissed before parsing so that every outcome clears it. Only status 1 closes
     * the screen; any other status or a parse error shows a failure toast and leaves the form
     * filled for a retry.
     */
    public void repairReportSucessCallBack(String result) {
        processBar.dismiss();

        Gson gson = new Gson();
        try {
            BaseResJson json = gson.fromJson(result, BaseResJson.class);
            if (1 == json.status) {
                appManager.finishActivity(this);
                JdryMessageBox.jdryToast(RepairReportActivity.this, "提交成功！");
            } else {
                JdryMessageBox.jdryToast(RepairReportActivity.this, "提交失败！");
            }
        } catch (Exception ex) {
            JdryMessageBox.jdryToast(RepairReportActivity.this, "提交失败！");
        }
    }

    //清空已选图片和描述并关闭页面
    private void reset() {
        allSelectedPicture.clear();
        selectedPicture.clear();
        // A fresh add tile is inflated before updateUI rebuilds the now-empty row, which then
        // shows only that tile.
        initImgSelect();
        updateUI();
        etDes.setText("");
        closeActivity();
    }

    /**
     * Network failure handler named in CommonRes. It clears the bar and shows the exception's
     * message.
     */
    public void onError(Throwable ex) {
        processBar.dismiss();
        JdryMessageBox.jdryToast(RepairReportActivity.this, ex.getMessage());
    }
}
