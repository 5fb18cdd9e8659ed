/*
 * Switches a screen to its empty-state view. setNoDataInfo hides the data layout and shows the
 * placeholder. It then sizes the placeholder to half the display height and fills its image and
 * two texts. The placeholder must hold an ImageView at child 0 and TextViews at children 1 and 2,
 * or the casts fail.
 */
package com.peltavo.ihv.util;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//无数据布局(先设置大小再设置内容)
public class JdrySetViewNoDataTip {

    /*
    设置无数据布局的宽和高：
    需要的参数：
    1、无数据presenter框架layout
     */
    public static void setNoDataLayoutWidthHeight(Context context,
                                                  LinearLayout hasNoDateView) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The height is half the display's pixel height, e.g. 1920 gives 960.
        int heightTmp = display.getHeight() / 2;
        ViewGroup.LayoutParams params = hasNoDateView.getLayoutParams();
        // A view with no parent has no layout params yet, so full-width LinearLayout params are
        // built. Otherwise only the height changes, and the params are set again so that a new
        // layout pass is requested.
        if (params == null) {
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightTmp);
            hasNoDateView.setLayoutParams(layoutParam);
        } else {
            params.height = heightTmp;
            hasNoDateView.setLayoutParams(params);
        }
    }

    /*
设置无数据布局的内容：
需要的参数：
1、无数据presenter框架layout
2、新的图片资源地址
3、第一文字信息
4、第二文字信息
 */
    public static void setNoDataTip(LinearLayout hasNoDateView, int resImg, String resText1, String resText2) {

        // The content is found by child position, not by id, so reordering the placeholder's
        // children breaks this method.
        ImageView newsImage = (ImageView) hasNoDateView.getChildAt(0);
        newsImage.setImageResource(resImg);//替换新图片

        //获取第一条文字信息
        TextView textView1 = (TextView) hasNoDateView.getChildAt(1);
        textView1.setText(resText1);
        //获取第二条文字信息
        TextView textView2 = (TextView) hasNoDateView.getChildAt(2);
        textView2.setText(resText2);
    }

    //有、无数据布局对象调配
    public static void setNoDataInfo(Context context, LinearLayout hasDateView,LinearLayout hasNoDateView, int img,String text1,String text2){
        hasDateView.setVisibility(View.GONE);
        hasNoDateView.setVisibility(View.VISIBLE);

        //设置无数据布局的大小
        setNoDataLayoutWidthHeight(context,hasNoDateView);
        //设置无数据布局的内容
        setNoDataTip(hasNoDateView,img,text1,text2);
    }
}
