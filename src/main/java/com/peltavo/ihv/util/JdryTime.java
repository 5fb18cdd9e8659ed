/*
 * Formats and parses dates as strings, mostly in the dotted day pattern. addDay goes through
 * getDate and back, so dates move in as text and come out as text.
 */
package com.peltavo.ihv.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具
 */
public class JdryTime {
    private static final String DAY_PATTERN = "yyyy.MM.dd";

    /**
     * 当前日期，格式yyyy.MM.dd
     */
    public static String getStrDate() {
        return getStrDate(DAY_PATTERN);
    }

    /**
     * 按指定格式返回当前时间
     */
    public static String getStrDate(String pattern) {
        // A fresh formatter on each call keeps callers on different threads from sharing one
        // SimpleDateFormat.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * yyyy.MM.dd格式的日期加上n天
     */
    public static String addDay(int n, String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDate(date));
        // Calendar rolls over month and year ends, so adding 1 to a month's last day gives the
        // next month's first; n may be negative.
        calendar.add(Calendar.DAY_OF_MONTH, n);
        return new SimpleDateFormat(DAY_PATTERN).format(calendar.getTime());
    }

    /**
     * yyyy.MM.dd格式的字符串转为日期，无法解析时返回当前时间
     */
    public static Date getDate(String date) {
        try {
            return new SimpleDateFormat(DAY_PATTERN).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable string therefore makes addDay count from today instead of failing.
            return new Date();
        }
    }

    /**
     * 相差天数：end - start
     */
    public static int getDifferDay(Date start, Date end) {
        // Whole days, truncated toward zero: 36 hours apart gives 1, and start after end gives a
        // negative count.
        return (int) ((end.getTime() - start.getTime()) / (1000 * 60 * 60 * 24));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"取日期部分"yyyy-MM-dd"
     */
    public static String splitDateStr(String dateStr) {
        int index = dateStr.indexOf(' ');
        // Without a space, or with one at index 0, the input comes back unchanged.
        return index > 0 ? dateStr.substring(0, index) : dateStr;
    }

    /**
     * 毫秒数转为指定格式的日期字符串
     */
    public static String transferLongToDateDay(long millis, String pattern) {
        return transferLongToString(millis, pattern);
    }

    /**
     * 毫秒数转为指定格式的时间字符串
     */
    public static String transferLongToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
