/*
 * Binds forum post beans from the inherited list into rows inflated from forum_item, and caches
 * each row's views in a ViewHolder kept as the view's tag so recycled rows skip the lookups.
 * getView first checks for a single sentinel bean whose content is "no" or "net" and hands the row
 * to JdrySetViewNoDataTip with an empty-list or network-error image and message. Any other bean
 * goes through setVisible and then gets its text, avatar, top/elite badges and up to three
 * thumbnails, the thumbnails through showImage. Two image option sets are kept: one for the
 * circular avatar and the app-wide one for post pictures.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.application.ihvApp;
import com.peltavo.ihv.beans.ForumBean;
import com.peltavo.ihv.util.ImageLoaderUtil;
import com.peltavo.ihv.util.JdrySetViewNoDataTip;
import com.peltavo.ihv.view.CircleImageView;
import com.peltavo.ihv.view.SquareImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ForumAdapter extends JdryBaseAdapter {
    private Context context;
    private String enterPageFlag = null;
    /**
     * App-wide options from ihvApp, used for the post thumbnails in showImage.
     */
    private DisplayImageOptions displayImageOptions = ihvApp.getOptions();
    /**
     * Avatar options: the default portrait shows while loading and on failure, and the bitmap is
     * cached in memory and on disk, decoded as RGB_565 and scaled with ImageScaleType.EXACTLY.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.img_portrait_default3x)
            .showImageOnLoading(R.mipmap.img_portrait_default3x)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();


    public ForumAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public ForumAdapter(Context context, String enterPageFlag) {
        super(context);
        this.context = context;
        this.enterPageFlag = enterPageFlag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A non-null convertView was inflated by this method before, so its tag is the ViewHolder
        // set below; a reused row still carries the visibility state of the row it showed last.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.forum_item, null);

            viewHolder.header = (CircleImageView) convertView.findViewById(R.id.iv_comment_header);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_comment_nickname);
            viewHolder.isElite = (TextView) convertView.findViewById(R.id.tv_elite);
            viewHolder.isTop = (TextView) convertView.findViewById(R.id.tv_top);
            viewHolder.placeHolder = (TextView) convertView.findViewById(R.id.tv_placeholder);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_comment_title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            viewHolder.img_1 = (SquareImageView) convertView.findViewById(R.id.iv_comment_img_1);
            viewHolder.img_2 = (SquareImageView) convertView.findViewById(R.id.iv_comment_img_2);
            viewHolder.img_3 = (SquareImageView) convertView.findViewById(R.id.iv_comment_img_3);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_comment_time);
            viewHolder.follow = (TextView) convertView.findViewById(R.id.tv_follow_count);
            viewHolder.comment = (TextView) convertView.findViewById(R.id.tv_comment_count);
            viewHolder.delBtn = (LinearLayout) convertView.findViewById(R.id.ll_forum_list_del_btn);
            // 导入整体帖子布局
            viewHolder.mLlForumData = (LinearLayout) convertView.findViewById(R.id.ll_forum_data);
            // 导入没有帖子布局
            viewHolder.mForumNoData = (LinearLayout) convertView.findViewById(R.id.forum_no_data);
            //图片
            viewHolder.ll_forum_images = (LinearLayout) convertView.findViewById(R.id.ll_forum_images);
            convertView.setTag(viewHolder);
        }
        final ForumBean forumBean = list.get(position);
        // The sentinel checks need the list to hold exactly one bean: a bean with content "no" or
        // "net" in a longer list is bound as an ordinary post that shows that word.
        int size = list.size();
        // 当没有数据，显示没有数据提示
        if (1 == size && "no".equals(forumBean.content)) {
            JdrySetViewNoDataTip.setNoDataInfo(context, viewHolder.mLlForumData, viewHolder.mForumNoData, R.mipmap.img_empty3x, "没有帖子，请您去发帖子！", "");

        }
        // 当网络异常的时候，显示网络异常提示
        else if (1 == size && "net".equals(forumBean.content)) {
            JdrySetViewNoDataTip.setNoDataInfo(context, viewHolder.mLlForumData, viewHolder.mForumNoData, R.mipmap.img_connect_error3x, "网络异常，请稍后再试！", "");

        } else {
            // 设置是否隐藏显示内容
            setVisible(viewHolder);

            viewHolder.nickname.setText(forumBean.nickName);
            viewHolder.title.setText(forumBean.title);
            viewHolder.content.setText(forumBean.content);
            // Concatenation hands setText a String, so the value is shown as text whatever its
            // field type.
            viewHolder.time.setText(forumBean.time + "");
            String userHeader = forumBean.userHeadImg;
            // A null or empty URL skips the loader and shows the default portrait directly, which
            // also replaces any avatar left on a recycled row.
            if (userHeader != null && !"".equals(userHeader)) {
                ImageLoaderUtil.setImageSrc(userHeader, viewHolder.header, options);
            } else {
                viewHolder.header.setImageResource(R.mipmap.img_portrait_default3x);
            }


            /*
             * 帖子置顶和精华标识，值为1时生效，二者都不存在时隐藏占位符
             */
            // 是否置顶
            if ("1".equals(forumBean.isTOp)) {
                viewHolder.isTop.setVisibility(View.VISIBLE);
            } else {
                viewHolder.isTop.setVisibility(View.GONE);
            }

            // 是否是精华
            if ("1".equals(forumBean.isElite)) {
                viewHolder.isElite.setVisibility(View.VISIBLE);
            } else {
                viewHolder.isElite.setVisibility(View.GONE);
            }

            // 占位符显示是否分情况
            if ("1".equals(forumBean.isTOp)) {
                // The placeholder shows whenever either badge shows: isTOp "1" with isElite "0"
                // shows it, and so does isTOp "0" with isElite "1"; only when neither is "1" is it
                // removed.
                viewHolder.placeHolder.setVisibility(View.VISIBLE);
            } else if ("1".equals(forumBean.isElite)) {
                viewHolder.placeHolder.setVisibility(View.VISIBLE);
            } else {
                viewHolder.placeHolder.setVisibility(View.GONE);
            }

            /** 显示图片相关 */
            ImageView[] ivs = {viewHolder.img_1, viewHolder.img_2, viewHolder.img_3};
            showImage(viewHolder.ll_forum_images, ivs, forumBean);


            // Follow and comment counts are turned into Strings the same way as the time.
            viewHolder.follow.setText(forumBean.follow + "");
            viewHolder.comment.setText(forumBean.comment + "");
        }
        return convertView;
    }

    /**
     * 设置是否隐藏显示内容
     *
     * @param viewHolder
     */
    private void setVisible(ViewHolder viewHolder) {
        // Resets the two layouts for a real post, because a recycled row may last have shown the
        // no-data or error tip and the post would otherwise stay hidden behind it; each change is
        // made only when the current state differs.
        if (viewHolder.mForumNoData.getVisibility() == View.VISIBLE) {
            viewHolder.mForumNoData.setVisibility(View.GONE);
        }
        if (viewHolder.mLlForumData.getVisibility() == View.GONE) {
            viewHolder.mLlForumData.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 显示图片
     *
     * @param ll_forum_images ：显示图片的控件
     * @param ivs             ：图片控件
     * @param forumBean       ：数据
     */
    private void showImage(LinearLayout ll_forum_images, ImageView[] ivs, ForumBean forumBean) {
        // Fills up to three thumbnail slots; with no URLs (null or zero length) the image row and
        // each slot are set GONE so the item collapses.
        String[] imgUrls = forumBean.imgs;
        if (imgUrls == null || "".equals(imgUrls) || imgUrls.length == 0) {
            ll_forum_images.setVisibility(View.GONE);
            for (int i = 0; i < 3; i++) {
                ivs[i].setVisibility(View.GONE);
            }
        } else {
            // Example: two URLs make img_1 and img_2 visible and load them, and the loop below
            // sets img_3 INVISIBLE so it still takes its space in the row; five URLs fill all
            // three slots and the last two are not shown.
            int imgCount = imgUrls.length;
            if (imgCount > 0) {
                ll_forum_images.setVisibility(View.VISIBLE);
            }
            // i is declared outside the loops so the second loop starts at the first slot the
            // first loop left unfilled.
            int i = 0;
            for (; i < imgCount && i < 3; i++) {
                ivs[i].setVisibility(View.VISIBLE);
                // Thumbnails use the app-wide options, not the avatar ones.
                ImageLoader.getInstance().displayImage(forumBean.imgs[i], ivs[i], displayImageOptions);
            }
            for (; i < 3; i++) {
                ivs[i].setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Child views of one row, found once at inflation and kept as the row's tag.
     */
    public class ViewHolder {
        public LinearLayout ll_forum_images;//显示图片

        public CircleImageView header;
        public TextView nickname;
        public TextView title;
        public TextView isElite;// 是否精华显示
        public TextView isTop;
        public TextView placeHolder;// 占位符
        public TextView content;
        public SquareImageView img_1;
        public SquareImageView img_2;
        public SquareImageView img_3;
        public TextView time;
        public TextView follow;
        public TextView comment;
        public LinearLayout delBtn; // 删除帖子按钮
        public LinearLayout mLlForumData; // 整体数据布局
        public LinearLayout mForumNoData; // 没有数据布局
    }

}
