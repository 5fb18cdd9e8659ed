package com.peltavo.ihv.door;

import android.app.Activity;
import android.widget.GridView;
import com.peltavo.ihv.R;
import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class ExploreTest {
    @Test
    public void g1() {
        Activity main = Host.login("13800000001", "123456");
        System.out.println("MAIN " + main);
        Host.run(500);
        GridView gv = main.findViewById(R.id.gv_home);
        gv.performItemClick(gv.getAdapter().getView(7, null, gv), 7, 7);
        Activity v = Host.await();
        System.out.println("V " + v + "\n" + (v == null ? "" : Host.texts(v)) + " toast " + ShadowToast.getTextOfLatestToast());
        Host.run(1000);
        System.out.println("V2\n" + Host.texts(v));
        main.findViewById(R.id.ll_user).performClick();
        Host.run(1000);
        main.findViewById(R.id.ll_visitor).performClick();
        Activity h = Host.await();
        System.out.println("H " + h + "\n" + (h == null ? "" : Host.texts(h)) + " toast " + ShadowToast.getTextOfLatestToast());
    }
}
