/*
 * Builds order numbers from the current local time, to the millisecond, followed by a random
 * suffix.
 */
package com.peltavo.ihv.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 支付订单号
 */
public class BillUtils {
    /**
     * 商户订单号：时间戳加三位随机数，共20位数字
     */
    public static String genBillNum() {
        // A 17-digit time stamp followed by a number from 100 to 999 gives 20 digits.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + (100 + new Random().nextInt(900));
    }
}
