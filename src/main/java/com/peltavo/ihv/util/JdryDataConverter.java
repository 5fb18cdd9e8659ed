/*
 * Splits a comma-separated image list into an array; null or empty input returns null, not an
 * empty array.
 */
package com.peltavo.ihv.util;

public class JdryDataConverter {
    public static String[] splitImage(String imgsStr) {
        String[] returnStr = null;
        if (imgsStr != null && !"".equals(imgsStr)) {
            returnStr = imgsStr.split(",");
        }
        return returnStr;
    }
}
