/*
 * Binds last-month notice items to rows showing a colored marker, a title, a date, the text
 * stripped of HTML and the first embedded image. A single item whose content is "no" or "net" is a
 * marker for the empty or network-error placeholder, not a notice. getView reuses ViewHolders
 * through the row tag and picks placeholder or data mode. In data mode, initData chooses the color
 * by position and then setItemStyle writes the texts and the image.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.http.jsonentity.LastMonthNoticeItemJson;
import com.peltavo.ihv.util.ImageLoaderUtil;
import com.peltavo.ihv.util.JdryHtmlHandler;
import com.peltavo.ihv.util.JdrySetViewNoDataTip;
import com.peltavo.ihv.util.JdryTime;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 网络接口返回公告列表数据
 *
 */
public class NoticeAdapter extends JdryBaseAdapter {
    private Context context;
    /**
     * Built once per adapter, with img_pic_default passed for all three images of the options.
     */
    private DisplayImageOptions options = ImageLoaderUtil.getDisplayImageOptions(R.mipmap.img_pic_default, R.mipmap.img_pic_default, R.mipmap.img_pic_default);

    /**
     * 列表适配器
     *
     * @param context
     */
    public NoticeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Row child views, cached as the row view's tag.
     */
    public class ViewHolder {
        public ImageView ivIcon;//圆圈
        public TextView tvTitle;//公告标题
        public TextView tvTime;//发布时间
        public ImageView ivContent;//公告内容中的图片
        public TextView tvContent;//公告内容
        public TextView mTvLine;            //线
        public LinearLayout mLayoutTitle;   //含有时间和标题的布局
        public LinearLayout mLayoutContent; //含有公告内容的布局
        public LinearLayout mLayoutNoData;  //显示无数据时的布局
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.disclosure_item, null);
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_disclosure_icon);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_disclosure_title);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_disclosure_time);
            viewHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_disclosure_pic);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_disclosure_content);
            viewHolder.mTvLine = (TextView) convertView.findViewById(R.id.tv_notice_line);
            viewHolder.mLayoutTitle = (LinearLayout) convertView.findViewById(R.id.ll_notice_title);
            viewHolder.mLayoutContent = (LinearLayout) convertView.findViewById(R.id.ll_notice_content);
            viewHolder.mLayoutNoData = (LinearLayout) convertView.findViewById(R.id.ll_notice_no_data);
            convertView.setTag(viewHolder);
        }
        // The cast assumes every list entry is a LastMonthNoticeItemJson.
        LastMonthNoticeItemJson disclosureBean = (LastMonthNoticeItemJson) list.get(position);
        int size = list.size();

        // content is only compared when the list has one item, and then it must not be null. The
        // placeholder hides the title row and the divider, then setNoDataInfo handles the content
        // and no-data layouts.
        if (1 == size && disclosureBean.content.equals("no")) {
            viewHolder.mLayoutTitle.setVisibility(View.GONE);
            viewHolder.mTvLine.setVisibility(View.GONE);

            JdrySetViewNoDataTip.setNoDataInfo(context, viewHolder.mLayoutContent, viewHolder.mLayoutNoData, R.mipmap.img_empty3x, "暂时没有公告", "敬请关注！");
        } else if (1 == size && disclosureBean.content.equals("net")) {

            viewHolder.mTvLine.setVisibility(View.GONE);
            viewHolder.mLayoutTitle.setVisibility(View.GONE);

            JdrySetViewNoDataTip.setNoDataInfo(context, viewHolder.mLayoutContent, viewHolder.mLayoutNoData, R.mipmap.img_connect_error3x, "网络异常，请稍后再试！", "网络异常，请稍后再试！");
        } else {

            // Restores the title, content and divider when a recycled row last showed the
            // placeholder; rows already in data mode skip this.
            if (viewHolder.mLayoutNoData.getVisibility() == View.VISIBLE) {
                viewHolder.mLayoutNoData.setVisibility(View.GONE);
                viewHolder.mLayoutTitle.setVisibility(View.VISIBLE);
                viewHolder.mLayoutContent.setVisibility(View.VISIBLE);
                viewHolder.mTvLine.setVisibility(View.VISIBLE);
            }

            this.initData(disclosureBean, viewHolder, position);
        }

        return convertView;
    }


    /**
     * Cycles through three colors by position. Position 4 gives 4 % 3 = 1, a green oval and title
     * color 0xff2b999f; positions 0, 3 and 6 are red, and 2, 5 and 8 are yellow. Each case first
     * calls setItemStyle, then sets the icon and title color.
     */
    private void initData(LastMonthNoticeItemJson disclosureBean, ViewHolder viewHolder, int position) {
        switch (position % 3) {
            case 0:
                this.setItemStyle(disclosureBean, viewHolder);
                viewHolder.ivIcon.setImageResource(R.mipmap.img_oval_red3x);
                viewHolder.tvTitle.setTextColor(0xffc84646);
                break;
            case 1:
                this.setItemStyle(disclosureBean, viewHolder);
                viewHolder.ivIcon.setImageResource(R.mipmap.img_oval_green3x);
                viewHolder.tvTitle.setTextColor(0xff2b999f);
                break;
            case 2:
                this.setItemStyle(disclosureBean, viewHolder);
                viewHolder.ivIcon.setImageResource(R.mipmap.img_oval_yellow3x);
                viewHolder.tvTitle.setTextColor(0xffdb9522);
                break;
        }
    }

    public void setItemStyle(LastMonthNoticeItemJson disclosureBean, ViewHolder viewHolder) {
        String title = disclosureBean.title;
        String pubTime = disclosureBean.pubTime;
        String content = disclosureBean.content;
        // Each field is written only when it is non-null and non-empty.
        if (title != null && !"".equals(title)) {
            viewHolder.tvTitle.setText(title);
        }
        if (pubTime != null && !"".equals(pubTime)) {
            viewHolder.tvTime.setText(JdryTime.splitDateStr(pubTime));
        }
        if (content != null && !"".equals(content)) {
            //公告内容去掉html标签后显示文字，含有图片时显示"content"中的第一张图片
            String formatContent = JdryHtmlHandler.removeHtmlTag(content);
            viewHolder.tvContent.setText(formatContent);

            // Image URLs are taken from the raw HTML before the tags are stripped, and only the
            // first one is shown.
            List<String> imgList = ImageLoaderUtil.getImageSrc(content);
            if (imgList != null && imgList.size() != 0) {

                //加载网络图片
                viewHolder.ivContent.setVisibility(View.VISIBLE);
                ImageLoaderUtil.setImageSrc(imgList.get(0), viewHolder.ivContent, options);
            } else {
                // When the content has no image, the picture view is hidden.
                viewHolder.ivContent.setVisibility(View.GONE);
            }
        }
    }

}
