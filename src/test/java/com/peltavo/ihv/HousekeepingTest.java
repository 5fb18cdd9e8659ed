package com.peltavo.ihv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.peltavo.ihv.activity.HousekeepingDetailActivity;
import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class HousekeepingTest {
    static void p(Activity a) { System.out.println("== " + a + "\n" + Host.texts(a)); }
    @Test
    public void explore() {
        Host.login("13800000001", "123456");
        Activity detail = Robolectric.buildActivity(HousekeepingDetailActivity.class, new Intent().putExtra("id", "H1")).setup().get();
        Host.run(1000);
        p(detail);
        detail.findViewById(R.id.tv_btn).performClick();
        Activity fail = Host.await();
        p(fail);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        Host.run(1100);
        fail.findViewById(R.id.btn_order_list_repay).performClick();
        Host.run(1000);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        cn.beecloud.BCPay.setTestResultForNextPay("SUCCESS");
        fail.findViewById(R.id.btn_order_list_repay).performClick();
        Host.run(1000);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " " + fail.isFinishing() + " " + detail.isFinishing());
        HostRunner.SERVER.markPaid("C21");
        detail = Robolectric.buildActivity(HousekeepingDetailActivity.class, new Intent().putExtra("id", "H1")).setup().get();
        Host.run(1000);
        p(detail);
        detail.findViewById(R.id.tv_btn).performClick();
        Activity comment = Host.await();
        Host.run(500);
        p(comment);
        comment.findViewById(R.id.iv_start_1).performClick();
        comment.findViewById(R.id.tv_btn).performClick();
        Host.run(500);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        android.view.ViewGroup wrap = comment.findViewById(R.id.ll_comment_wrap);
        ((android.view.ViewGroup) wrap.getChildAt(0)).getChildAt(0).performClick();
        ((android.view.ViewGroup) wrap.getChildAt(1)).getChildAt(1).performClick();
        ((EditText) comment.findViewById(R.id.et_comment_other)).setText("阿姨很细心");
        Host.run(1100);
        comment.findViewById(R.id.tv_btn).performClick();
        Host.run(1000);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " " + comment.isFinishing() + " " + detail.isFinishing());
        detail = Robolectric.buildActivity(HousekeepingDetailActivity.class, new Intent().putExtra("id", "H1")).setup().get();
        Host.run(1000);
        p(detail);
    }
}
