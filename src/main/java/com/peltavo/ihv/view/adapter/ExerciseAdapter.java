/*
 * Renders activity posts (ExerciseBean) with an avatar, nickname, title, content, time, up to
 * three images and follow and comment counts. When the list holds a single marker bean, the row
 * shows an empty or network-error screen instead. Images are loaded by URL through ImageLoaderUtil
 * with default placeholder images, and the top badge, elite badge and spacer are toggled from "1"
 * flags. Rows are recycled through the ViewHolder tag, so on the data path every visibility is set
 * in both directions, and setVisible brings the data layout back after a marker row.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.ExerciseBean;
import com.peltavo.ihv.util.ImageLoaderUtil;
import com.peltavo.ihv.util.JdrySetViewNoDataTip;
import com.peltavo.ihv.view.CircleImageView;
import com.peltavo.ihv.view.SquareImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ExerciseAdapter extends JdryBaseAdapter {
    /**
     * Caches every post view plus the data layout and the no-data layout that setNoDataInfo and
     * setVisible switch between.
     */
    public class ViewHolder {
        public CircleImageView header;
        public TextView nickname;
        public TextView isElite;
        public TextView isTop;
        public TextView placeholder;
        public TextView title;
        public TextView content;
        public SquareImageView img_1;
        public SquareImageView img_2;
        public SquareImageView img_3;
        public TextView time;
        public TextView follow;
        public TextView comment;
        public LinearLayout delBtn;
        public LinearLayout mLlForumData;
        public LinearLayout mForumNoData;
    }

    private Context context;
    /**
     * Stays null unless the two-argument constructor is used.
     */
    private String enterPageFlag = null;

    /**
     * All three images (loading, empty URI, failure) are the default portrait.
     */
    private DisplayImageOptions options = ImageLoaderUtil.getDisplayImageOptions(R.mipmap.img_portrait_default3x, R.mipmap.img_portrait_default3x, R.mipmap.img_portrait_default3x);

    public ExerciseAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public ExerciseAdapter(Context context, String enterPageFlag) {
        super(context);
        this.context = context;
        this.enterPageFlag = enterPageFlag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row reuses its tagged holder; only a new row is inflated and looked up.
        if (null != convertView) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.exercise_item, null);
            viewHolder.header = (CircleImageView) convertView.findViewById(R.id.iv_comment_header);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_comment_nickname);
            viewHolder.isElite = (TextView) convertView.findViewById(R.id.tv_elite);
            viewHolder.isTop = (TextView) convertView.findViewById(R.id.tv_top);
            viewHolder.placeholder = (TextView) convertView.findViewById(R.id.tv_placeholder);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_comment_title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            viewHolder.img_1 = (SquareImageView) convertView.findViewById(R.id.iv_comment_img_1);
            viewHolder.img_2 = (SquareImageView) convertView.findViewById(R.id.iv_comment_img_2);
            viewHolder.img_3 = (SquareImageView) convertView.findViewById(R.id.iv_comment_img_3);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_comment_time);
            viewHolder.follow = (TextView) convertView.findViewById(R.id.tv_follow_count);
            viewHolder.comment = (TextView) convertView.findViewById(R.id.tv_comment_count);
            viewHolder.delBtn = (LinearLayout) convertView.findViewById(R.id.ll_forum_list_del_btn);
            viewHolder.mLlForumData = (LinearLayout) convertView.findViewById(R.id.ll_exercise_data);
            viewHolder.mForumNoData = (LinearLayout) convertView.findViewById(R.id.exercise_no_data);
            convertView.setTag(viewHolder);
        }
        ExerciseBean forumBean = (ExerciseBean) list.get(position);
        // The marker beans only count when they are the sole item; with two or more items, a bean
        // whose content is "no" is drawn as a normal post.
        int size = list.size();

        // Putting the constant first makes equals accept a null content without throwing.
        if (1 == size && "no".equals(forumBean.content)) {
            JdrySetViewNoDataTip.setNoDataInfo(context, viewHolder.mLlForumData, viewHolder.mForumNoData, R.mipmap.img_empty3x, "还没有活动", "敬请关注！");
        } else if (1 == size && "net".equals(forumBean.content)) {
            JdrySetViewNoDataTip.setNoDataInfo(context, viewHolder.mLlForumData, viewHolder.mForumNoData, R.mipmap.img_connect_error3x, "网络异常，请稍后再试！", "网络异常，请稍后再试！");

        } else {
            setVisible(viewHolder);
            viewHolder.nickname.setText(forumBean.nickName);
            viewHolder.title.setText(forumBean.title);
            viewHolder.content.setText(forumBean.content);
            // String.valueOf turns the time field into text whatever its declared type.
            viewHolder.time.setText(String.valueOf(forumBean.time));

            String userHeader = forumBean.userHeadImg;
            // The avatar is loaded only for a non-empty URL, with the default portrait used as the
            // placeholder, on failure and without a URL.
            if (userHeader != null && !"".equals(userHeader)) {
                DisplayImageOptions options = ImageLoaderUtil.getDisplayImageOptions(R.mipmap.img_portrait_default3x, R.mipmap.img_portrait_default3x, R.mipmap.img_portrait_default3x);
                ImageLoaderUtil.setImageSrc(userHeader, viewHolder.header, options);
            } else {
                viewHolder.header.setImageResource(R.mipmap.img_portrait_default3x);
            }
            // The field name isTOp is used as declared in ExerciseBean.
            if ("1".equals(forumBean.isTOp)) {
                viewHolder.isTop.setVisibility(View.VISIBLE);
            } else {
                viewHolder.isTop.setVisibility(View.GONE);
            }
            if ("1".equals(forumBean.isElite)) {
                viewHolder.isElite.setVisibility(View.VISIBLE);
            } else {
                viewHolder.isElite.setVisibility(View.GONE);
            }
            // The spacer is shown when either badge is shown. Example: isTOp "1" and isElite "0"
            // shows the top badge and the spacer and hides the elite badge.
            if ("1".equals(forumBean.isTOp) || "1".equals(forumBean.isElite)) {
                viewHolder.placeholder.setVisibility(View.VISIBLE);
            } else {
                viewHolder.placeholder.setVisibility(View.GONE);
            }
            // Maps image index 0 to 2 onto the three fixed slots.
            ImageView[] ivs = new ImageView[]{viewHolder.img_1, viewHolder.img_2, viewHolder.img_3};
            if (forumBean.imgs != null) {
                int szImage = forumBean.imgs.length;
                // Only the first three URLs are loaded. Example: with 5 URLs, slots 0 to 2 are
                // filled, indexes 3 and 4 are skipped, and the hiding loop below starts at 5 and
                // does nothing. With 1 URL, slot 0 is filled and slots 1 and 2 are hidden.
                for (int i = 0; i < szImage; i++) {
                    if (i <= 2) {
                        ivs[i].setVisibility(View.VISIBLE);
                        // Post images use the generic picture placeholder, not the portrait.
                        DisplayImageOptions options = ImageLoaderUtil.getDisplayImageOptions(R.mipmap.img_pic_default, R.mipmap.img_pic_default, R.mipmap.img_pic_default);
                        ImageLoaderUtil.setImageSrc(forumBean.imgs[i], ivs[i], options);
                    }
                }
                // hide image slots left over from a recycled row
                for (int i = szImage; i < ivs.length; i++) {
                    ivs[i].setVisibility(View.GONE);
                }
            } else {
                // With no image array, all three slots are hidden so a recycled row shows no old
                // pictures.
                for (int i = 0; i < ivs.length; i++) {
                    ivs[i].setVisibility(View.GONE);
                }
            }
            // String.valueOf turns the counts into text before display.
            viewHolder.follow.setText(String.valueOf(forumBean.follow));
            viewHolder.comment.setText(String.valueOf(forumBean.comment));
        }
        return convertView;
    }

    /**
     * Changes only what is in the wrong state: a visible no-data layout becomes GONE and a GONE
     * data layout becomes VISIBLE; a data layout that is INVISIBLE is left as it is.
     */
    private void setVisible(ViewHolder viewHolder) {
        if (viewHolder.mForumNoData.getVisibility() == View.VISIBLE) {
            viewHolder.mForumNoData.setVisibility(View.GONE);
        }
        if (viewHolder.mLlForumData.getVisibility() == View.GONE) {
            viewHolder.mLlForumData.setVisibility(View.VISIBLE);
        }
    }
}
