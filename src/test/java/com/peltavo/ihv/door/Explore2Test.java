package com.peltavo.ihv.door;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.widget.ListView;
import android.view.View;
import android.content.Intent;
import android.widget.Toast;
import com.peltavo.ihv.R;
import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.talvovia.zmtsua.talvoviaJNI;

@RunWith(HostRunner.class)
public class Explore2Test {
    @Test
    public void g5() {
        Activity main = Host.login("13800000001", "123456");
        main.findViewById(R.id.tv_test).performClick();
        Activity d = Host.await();
        Host.run(1000);
        System.out.println("D " + d + "\n" + Host.texts(d));
        ListView lv = d.findViewById(R.id.lv_door);
        System.out.println("lv " + lv + " count " + (lv == null ? -1 : lv.getChildCount()));
        View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.tv_door_name).performClick();
        Host.run(1000);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.tv_register_btn).performClick();
        Host.run(1000);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void g7() {
        Activity main = Host.login("13800000001", "123456");
        Host.run(500);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(RuntimeEnvironment.getApplication(), android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM)), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        int call = talvoviaJNI.ring("5001", "A1", "http://127.0.0.1/x.png");
        System.out.println("call " + call);
        Activity o = Host.await();
        System.out.println("O " + o);
        if (o == null) return;
        o.findViewById(R.id.tv_jieting).performClick();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        Host.run(400);
        o.findViewById(R.id.tv_open).performClick();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " sent " + talvoviaJNI.sentMessages.size());
        Host.run(400);
        System.out.println("click " + o.findViewById(R.id.tv_hang_up).performClick());
        Host.run(300);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " finishing " + o.isFinishing() + " toasts " + ShadowToast.shownToastCount());
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) System.out.println("T " + ShadowToast.getTextOfLatestToast());
    }
}
