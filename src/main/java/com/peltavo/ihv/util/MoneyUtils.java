/*
 * Turns a decimal yuan string into whole fen by multiplying by 100; intValue drops any fraction,
 * e.g. "12.345" gives 1234, and text that is not a number throws NumberFormatException.
 */
package com.peltavo.ihv.util;

import java.math.BigDecimal;

/**
 * 金额处理工具类
 */
public class MoneyUtils {

    /**
     * 0.01 ---> 1, 化成分为单位
     *
     * @param money 原始金额
     * @return 处理后金额
     */
    public static int getFormatMoney(String money) {

        BigDecimal bigDecimal = new BigDecimal(money);
        BigDecimal oneHundred = new BigDecimal("100");
        int nAmount = bigDecimal.multiply(oneHundred).intValue();//化成分为单位
        return nAmount;
    }
}
