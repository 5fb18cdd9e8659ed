/*
 * Turns a past Date into a short relative label by testing its distance from now against minute,
 * hour and day thresholds, smallest first.
 */
package com.peltavo.ihv.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 相对时间：刚刚、N分钟前、N小时前、昨天、N天前，超过30天显示日期
 */
public class JdryRelativeDateFormat {
    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 3600000L;
    private static final long ONE_DAY = 86400000L;

    public static String format(Date date) {
        long delta = new Date().getTime() - date.getTime();
        // A date in the future gives a negative delta and also lands here.
        if (delta < ONE_MINUTE) {
            return "刚刚";
        }
        if (delta < ONE_HOUR) {
            // Division truncates: 150000 ms ago gives 150000 / 60000 = 2, so 2分钟前.
            return delta / ONE_MINUTE + "分钟前";
        }
        if (delta < ONE_DAY) {
            return delta / ONE_HOUR + "小时前";
        }
        // Anything from 24 up to just under 48 hours ago reads 昨天, whatever the calendar day.
        if (delta < 2 * ONE_DAY) {
            return "昨天";
        }
        if (delta < 30 * ONE_DAY) {
            return delta / ONE_DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
