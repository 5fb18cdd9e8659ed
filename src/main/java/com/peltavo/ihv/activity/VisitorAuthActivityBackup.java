/*
 * Lets a user choose a room, a day and an hour window for a visitor pass, then sends them to
 * VisitorAuthDetailActivityBackup; a title button opens the visit history. It starts on today,
 * with the start at the current hour, the end eight hours later capped at 24, and the first room
 * marked as default. Day arrows move the date by one day and relabel the offset from today,
 * resetting the hours to the current hour (if the date is today) or to 00–08. Hour arrows edit the
 * start and end texts, and the eight-hour and order rules are only checked when the pass button is
 * pressed. The room picker is rebuilt from LoginBean's rooms each time it opens.
 */
package com.peltavo.ihv.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.util.JdryTime;
import com.peltavo.ihv.util.Screen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_visitor_auth_backup)
public class VisitorAuthActivityBackup extends BaseActivity {

    @Event(value = R.id.imgbtn_go_back, parentId = R.id.title_bar_top)
    private void goBackImageClick(View v) {
        closeActivity();
    }

    @Event(value = R.id.btn_sub_menu_right, parentId = R.id.title_bar_top)
    private void visitorHistoryClick(View v) {
        openNewActivity(VisitorAuthHistoryActivity.class);
    }

    @ViewInject(parentId = R.layout.title_sub, value = R.id.btn_sub_menu_right)
    private TextView tvSubRightTitle;

    @ViewInject(parentId = R.layout.title_sub, value = R.id.tv_sub_menu_title)
    private TextView tvSubTitle;

    @ViewInject(R.id.tv_choose_address)
    private TextView tvChooseAddress;

    @ViewInject(R.id.tv_hour_start)
    private TextView tvHourStart;
    @ViewInject(R.id.tv_day)
    private TextView tvDay;
    @ViewInject(R.id.tv_day_std)
    private TextView tvDayStd;
    @ViewInject(R.id.tv_hour_end)
    private TextView tvHourEnd;

    private PopupWindow popupWindow = null;

    @Event(R.id.tv_choose_address)
    private void chooseAddressClick(View v) {
        showPopupWindow(v);
    }

    /**
     * Parses both hour texts as ints. Example: start "09" and end "18" differ by 9, so the 8-hour
     * toast is shown; start 9 and end 17 pass. roomId is the tag set by setTvChooseAddress or by a
     * popup row.
     */
    @Event(R.id.tv_visitor_pass)
    private void tvVisitorPassClick(View v) {
        String endHour = tvHourEnd.getText().toString();
        String startHour = tvHourStart.getText().toString();
        int intStartHour = Integer.parseInt(startHour);
        int intEndHour = Integer.parseInt(endHour);
        if (intEndHour < intStartHour) {
            JdryMessageBox.jdryToast(this, "结束时间不能小于起始时间");
        } else if ((intEndHour - intStartHour) > 8) {
            JdryMessageBox.jdryToast(this, "请设置8小时内");
        } else {
            Bundle bundle1 = new Bundle();
            bundle1.putString("address", tvChooseAddress.getText().toString());
            bundle1.putString("day", tvDayStd.getText().toString());
            bundle1.putString("startHour", tvHourStart.getText().toString());
            bundle1.putString("endHour", tvHourEnd.getText().toString());
            bundle1.putString("roomId", (String) tvChooseAddress.getTag());
            openNewActivity(VisitorAuthDetailActivityBackup.class, bundle1);
        }
    }

    @Event(R.id.img_day_up)
    private void dayUpOnClick(View v) {
        String date = tvDayStd.getText().toString();
        date = JdryTime.addDay(1, date);
        Date today = new Date();
        Date endData = JdryTime.getDate(date);
        // Truncates to whole local days: the time zone's offset is added, then the time is cut to
        // a multiple of 86,400,000 ms. Both dates are cut the same way so getDifferDay counts
        // whole days.
        today.setTime(((today.getTime() + TimeZone.getDefault().getOffset(today.getTime())) / (1000 * 60 * 60 * 24)) * (1000 * 60 * 60 * 24));
        endData.setTime(((endData.getTime() + TimeZone.getDefault().getOffset(endData.getTime())) / (1000 * 60 * 60 * 24)) * (1000 * 60 * 60 * 24));
        // n is the count of whole days from today to the new date, for example 1 for tomorrow, and
        // setTvDay turns it into a label.
        int n = JdryTime.getDifferDay(today, endData);
        setTvDay(n);
        tvDayStd.setText(date);

        String tvDayStr = tvDayStd.getText().toString();
        Expire expire = getTimeStr();
        // Matches only when tvDayStd holds the same "yyyy.MM.dd" text that getTimeStr formats; on
        // a match the start returns to the current hour and the end to start plus eight.
        if (tvDayStr.equals(expire.currentDate)) {
            // The current hour is written without padding, for example 9 becomes "9".
            tvHourStart.setText(String.valueOf(expire.currentHour));
            setNextTime(expire.currentHour);
        } else {
            tvHourStart.setText("00");
            tvHourEnd.setText("08");
        }
    }

    @Event(R.id.img_day_down)
    private void dayDownOnClick(View v) {
        String date = tvDayStd.getText().toString();
        String tmpdate = JdryTime.addDay(-1, date);
        Date endData = JdryTime.getDate(tmpdate);
        Date today = new Date();
        today.setTime(((today.getTime() + TimeZone.getDefault().getOffset(today.getTime())) / (1000 * 60 * 60 * 24)) * (1000 * 60 * 60 * 24));
        endData.setTime(((endData.getTime() + TimeZone.getDefault().getOffset(endData.getTime())) / (1000 * 60 * 60 * 24)) * (1000 * 60 * 60 * 24));
        // A negative n means the step would go before today; the old date is kept and the label is
        // set to today.
        int n = JdryTime.getDifferDay(today, endData);
        if (n < 0) {
            setTvDay(0);
            tvDayStd.setText(date);
        } else {
            setTvDay(n);
            tvDayStd.setText(tmpdate);
        }
        String tvDayStr = tvDayStd.getText().toString();
        Expire expire = getTimeStr();
        if (tvDayStr.equals(expire.currentDate)) {
            int tmp = expire.currentHour;
            tvHourStart.setText("" + tmp);
            setNextTime(tmp);
        } else {
            tvHourStart.setText("00");
            tvHourEnd.setText("08");
        }
    }

    /**
     * The start hour stops at 24 and is zero-padded below 10. The end is recomputed each time, for
     * example start 17 to 18 gives an end of 26, capped at 24.
     */
    @Event(R.id.img_hour_up)
    private void hourUpOnClick(View v) {
        int nHour = getHour(tvHourStart);
        nHour++;
        if (nHour <= 24) {
            if (nHour >= 10) {
                tvHourStart.setText(String.valueOf(nHour));
                setNextTime(nHour);
            } else {
                tvHourStart.setText("0" + nHour);
                setNextTime(nHour);
            }
        }
    }

    /**
     * When the chosen date is today the start cannot drop below the current hour: at that hour it
     * is only rewritten, padded. On other days it decreases; 1 goes to "0", and from 0 the value
     * -1 matches no branch, so the text stays "0". The end hour is left unchanged.
     */
    @Event(R.id.img_hour_down)
    private void hourDownOnClick(View v) {
        Expire expire = getTimeStr();
        String selectDate = tvDayStd.getText().toString();
        int nHour = getHour(tvHourStart);
        int currentHour = expire.currentHour;
        if (expire.currentDate.equals(selectDate)) {
            if (currentHour == nHour) {
                if (nHour >= 10) {
                    tvHourStart.setText(String.valueOf(nHour));
                } else {
                    tvHourStart.setText("0" + nHour);
                }
            } else {
                nHour--;
                if (nHour >= 10) {
                    tvHourStart.setText(String.valueOf(nHour));
                } else {
                    tvHourStart.setText("0" + nHour);
                }
            }
        } else {
            nHour--;
            if (nHour >= 10) {
                tvHourStart.setText(String.valueOf(nHour));
            } else if (nHour > 0) {
                tvHourStart.setText("0" + nHour);
            } else if (nHour == 0) {
                tvHourStart.setText("0");
            }
        }
    }

    /**
     * The end hour rises by one to at most 24, zero-padded below 10.
     */
    @Event(R.id.img_hour_end_up)
    private void hourEndUpOnClick(View v) {
        int nHour = getHour(tvHourEnd);
        nHour++;
        if (nHour <= 24) {
            if (nHour >= 10) {
                tvHourEnd.setText(String.valueOf(nHour));
            } else {
                tvHourEnd.setText("0" + nHour);
            }
        }
    }

    /**
     * The end hour cannot go below the start: start 10 and end 11 gives 10, and a further press
     * does nothing.
     */
    @Event(R.id.img_hour_end_down)
    private void hourEndDownOnClick(View v) {
        int nHour = getHour(tvHourEnd);
        int startHour = getHour(tvHourStart);
        if (nHour > startHour) {
            nHour--;
            if (nHour >= 10) {
                tvHourEnd.setText(String.valueOf(nHour));
            } else {
                tvHourEnd.setText("0" + nHour);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initData();
        setTvChooseAddress();
    }

    /**
     * Parses the TextView's text as a decimal int, so "08" gives 8.
     */
    private int getHour(TextView textView) {
        String strHour = textView.getText().toString();
        return Integer.valueOf(strHour);
    }

    /**
     * The end is the start plus eight, capped at 24 and not padded: 3 gives "11", 20 gives "24".
     */
    private void setNextTime(int nHour) {
        nHour = nHour + 8;
        if (nHour > 24) {
            tvHourEnd.setText(String.valueOf(24));
        } else {
            tvHourEnd.setText(String.valueOf(nHour));
        }
    }

    /**
     * The end is the start minus eight, floored at 0 and padded below 10: 15 gives "07", 5 gives
     * "0".
     */
    private void setDownNextTime(int nHour) {
        nHour = nHour - 8;
        if (nHour < 0) {
            tvHourEnd.setText(String.valueOf(0));
        } else if (nHour >= 10) {
            tvHourEnd.setText(String.valueOf(nHour));
        } else {
            tvHourEnd.setText("0" + nHour);
        }
    }

    private void initTitle() {
        tvSubTitle.setText("访客授权");
        tvSubRightTitle.setVisibility(View.VISIBLE);
        tvSubRightTitle.setText("来访历史");
    }

    /**
     * Takes the first room whose defaultMark is "1" and shows it as community, building and room
     * joined by commas, with the room id as the tag. If no room is marked, the address text and
     * tag stay unchanged.
     */
    private void setTvChooseAddress() {
        String addr;
        LoginBean loginBean = LoginBean.getInstance();
        List<LoginJson.Rooms> roomList = loginBean.getRooms();
        int size = roomList.size();
        for (int i = 0; i < size; i++) {
            LoginJson.Rooms rooms = roomList.get(i);
            if (rooms.defaultMark.equals("1")) {
                tvChooseAddress.setTag(rooms.roomId);
                addr = rooms.communityName + "," + rooms.buildName + "," + rooms.roomNo;
                tvChooseAddress.setText(addr);
                break;
            }
        }
    }

    private void initData() {
        // The date text comes from JdryTime.getStrDate; the start hour is unpadded and the end is
        // start plus eight, capped at 24.
        tvDayStd.setText(JdryTime.getStrDate());
        Expire expire = getTimeStr();
        int currentHour = expire.currentHour;
        tvHourStart.setText(String.valueOf(currentHour));
        int nextHour = currentHour + 8;
        if (nextHour > 24) {
            tvHourEnd.setText(String.valueOf(24));
        } else {
            tvHourEnd.setText(String.valueOf(nextHour));
        }
    }

    /**
     * Adds one row per room and hides the second child of the last row. With a null room list
     * nothing is shown. The window is created only on the first call, at full screen size and
     * focusable, and is shown at the top-left with a translucent background.
     */
    private void showPopupWindow(View view) {
        String addr;
        View contentView = getLayoutInflater().from(this).inflate(R.layout.layout_addr_select, null);
        LinearLayout llWrap = (LinearLayout) contentView.findViewById(R.id.ll_wrap);
        List<LoginJson.Rooms> roomList = LoginBean.getInstance().getRooms();
        if (roomList != null) {
            LinearLayout ll;
            int size = roomList.size();
            llWrap.removeAllViews();
            for (int i = 0; i < size; i++) {
                LoginJson.Rooms room = roomList.get(i);
                addr = room.communityName + "," + room.buildName + "," + room.roomNo;
                ll = getAddrLinearLayout(addr, room.roomId);
                if (i == size - 1) {
                    LinearLayout tmpLl = (LinearLayout) ll.getChildAt(1);
                    tmpLl.setVisibility(View.GONE);
                }

                llWrap.addView(ll, i);
            }

            Screen screen = new Screen(this);
            if (popupWindow == null) {
                popupWindow = new PopupWindow(contentView, screen.getWidth(), screen.getHeight(), true);
            }

            // 点击空白区域关闭PopupWindow
            ColorDrawable dw = new ColorDrawable(0x99000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * A row click copies its text and room id into the address field, then closes the popup if it
     * is showing.
     */
    private LinearLayout getAddrLinearLayout(String text, final String roomId) {
        LinearLayout ll = (LinearLayout) getLayoutInflater().from(this).inflate(R.layout.layout_addr_textview, null);
        TextView tv = (TextView) ll.findViewById(R.id.tv);
        tv.setText(text);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v.findViewById(R.id.tv);
                tvChooseAddress.setText(tv.getText().toString());
                tvChooseAddress.setTag(roomId);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        return ll;
    }

    /**
     * Pairs the current local date text with the current hour, read together so the two are
     * compared against the selected date consistently.
     */
    public class Expire {
        public String currentDate;//年月日
        public int currentHour;//时
    }

    /**
     * Date.getHours gives the local hour from 0 to 23; the date uses the "yyyy.MM.dd" pattern that
     * the day handlers compare against.
     */
    private Expire getTimeStr() {
        Expire expire = new Expire();
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");//设置日期格式
        Date currentDate = new Date();
        String dateStr = df.format(currentDate);
        int hour = currentDate.getHours();

        expire.currentDate = dateStr;
        expire.currentHour = hour;
        return expire;
    }

    /**
     * Offsets 0 to 3 get fixed labels; any other value shows "+" followed by n and the day suffix,
     * for example 5 gives "+5天".
     */
    public void setTvDay(int n) {
        if (n == 0) {
            tvDay.setText("今天");
        } else if (1 == n) {
            tvDay.setText("明天");
        } else if (2 == n) {
            tvDay.setText("后天");
        } else if (3 == n) {
            tvDay.setText("外天");
        } else {
            tvDay.setText("+" + n + "天");
        }
    }
}
