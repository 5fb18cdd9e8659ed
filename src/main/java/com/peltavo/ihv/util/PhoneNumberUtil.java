/*
 * format only changes strings that isMobileNO accepts and unformat strips every space, so
 * unformat(format(x)) gives back a valid mobile x.
 */
package com.peltavo.ihv.util;

/**
 * 手机号码的校验与显示格式（3-4-4位，空格分隔）
 */
public class PhoneNumberUtil {
    /**
     * 是否为11位手机号码
     */
    public static boolean isMobileNO(String mobiles) {
        // Needs exactly 11 digits, the first 1 and the second 3 to 9; a formatted number has
        // spaces and fails.
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 11位手机号码格式化为"138 0000 0000"，其他号码原样返回，null返回""
     */
    public static String format(String phone) {
        if (phone == null) {
            return "";
        }
        if (!isMobileNO(phone)) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /**
     * 去掉format加入的空格
     */
    public static String unformat(String phone) {
        return phone == null ? "" : phone.replace(" ", "");
    }
}
