/*
 * Rounds to two decimals in the default locale, e.g. 3.456f gives "3.46".
 */
package com.peltavo.ihv.util;

public class JdryDataFormat {
    public static String getFloatTwoNum(float d) {
        return String.format("%.2f", d);
    }
}
